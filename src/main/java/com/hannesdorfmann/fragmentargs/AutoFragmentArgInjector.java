package com.hannesdorfmann.fragmentargs;

import com.dx168.efsmobile.quote.QuoteDetailFragment;
import com.dx168.efsmobile.quote.QuoteDetailFragmentBuilder;

/**
 * FragmentArgs.inject loads this class by name; it hands each fragment with @Arg fields to its
 * Builder's injectArguments.
 */
public final class AutoFragmentArgInjector implements FragmentArgsInjector {
    @Override
    public void inject(Object target) {
        if (target instanceof QuoteDetailFragment) {
            QuoteDetailFragmentBuilder.injectArguments((QuoteDetailFragment) target);
        }
    }
}
