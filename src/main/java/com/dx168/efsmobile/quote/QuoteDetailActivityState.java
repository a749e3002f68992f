/*
 * Saves QuoteDetailActivity's instCodeSQ parcelable and lineType string into a Bundle under keys
 * of the same names, and restores them. Restoring does nothing when there is no saved bundle.
 */
package com.dx168.efsmobile.quote;

import android.os.Bundle;

import com.nortevio.data.customequote.InstCodeSQ;

final class QuoteDetailActivityState {
  private QuoteDetailActivityState() { }

  static void saveInstanceState(QuoteDetailActivity source, Bundle outState) {
    outState.putParcelable("instCodeSQ", source.instCodeSQ);
    outState.putString("lineType", source.lineType);
  }

  static void restoreInstanceState(QuoteDetailActivity target, Bundle savedInstanceState) {
    if (savedInstanceState == null) {
      return;
    }

    target.instCodeSQ = savedInstanceState.getParcelable("instCodeSQ");
    target.lineType = savedInstanceState.getString("lineType");
  }
}
