package com.dx168.efsmobile.quote;

import android.os.Bundle;

import com.nortevio.data.customequote.InstCodeSQ;

/**
 * Builder class for creating instances of {@link QuoteDetailFragment}.
 */
public final class QuoteDetailFragmentBuilder {
  /**
   * A single Bundle is filled by the setters and handed to every fragment built from this builder.
   */
  private final Bundle mArguments = new Bundle();

  /**
   * instCodeSQ is the only required argument. injectArguments fails if it is missing.
   */
  public QuoteDetailFragmentBuilder(InstCodeSQ instCodeSQ) {
    mArguments.putParcelable("instCodeSQ", instCodeSQ);
  }

  /**
   * Creates new instance of {@link QuoteDetailFragment} filled with arguments provided to builder.
   */
  public static QuoteDetailFragment newQuoteDetailFragment(InstCodeSQ instCodeSQ) {
    return new QuoteDetailFragmentBuilder(instCodeSQ).build();
  }

  public QuoteDetailFragmentBuilder lineType(String lineType) {
    mArguments.putString("lineType", lineType);
    return this;
  }

  public QuoteDetailFragmentBuilder tradeType(int tradeType) {
    mArguments.putInt("tradeType", tradeType);
    return this;
  }

  /**
   * Static method for injecting arguments to {@link QuoteDetailFragment}.
   */
  public static final void injectArguments(QuoteDetailFragment fragment) {
    // Throws IllegalStateException when the fragment has no arguments or no instCodeSQ. The keys
    // read here must match the keys written by the builder.
    Bundle args = fragment.getArguments();
    if (args == null) {
      throw new IllegalStateException("No arguments set");
    }
    if (!args.containsKey("instCodeSQ")) {
      throw new IllegalStateException("required argument instCodeSQ is not set");
    }
    fragment.instCodeSQ = args.getParcelable("instCodeSQ");
    // Optional keys are copied only when present, so the fragment's own field defaults remain
    // otherwise.
    if (args.containsKey("lineType")) {
      fragment.lineType = args.getString("lineType");
    }
    if (args.containsKey("tradeType")) {
      fragment.tradeType = args.getInt("tradeType");
    }
  }

  /**
   * Create new {@link QuoteDetailFragment} with set arguments.
   */
  public QuoteDetailFragment build() {
    QuoteDetailFragment fragment = new QuoteDetailFragment();
    fragment.setArguments(mArguments);
    return fragment;
  }

  /**
   * Set arguments to {@code fragment}
   */
  public <F extends QuoteDetailFragment> F build(F fragment) {
    // Lets a caller-supplied subclass instance receive the same arguments.
    fragment.setArguments(mArguments);
    return fragment;
  }
}
