/*
 * Click handler for the highlight menu buttons. It turns each known button id into an index from 0
 * to 4 and passes it to the host overlay's listener. Clicks do nothing when the host has no
 * listener or the id matches none of the five buttons.
 */
package com.torbedor.iReader.read.highlight;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.extension.view.Button;

final class HighlightMenuListener implements android.view.View.OnClickListener {

  /**
   * Holds the overlay whose listener field is read on every click, so a listener set later still
   * receives clicks.
   */
  final SelectionOverlay host;

  HighlightMenuListener(SelectionOverlay overlay) {
    host = overlay;
  }

  @Override
  public final void onClick(View view) {
    // The cast runs before any check, so attaching this handler to a view that is not this Button
    // type throws ClassCastException on click.
    Button button = (Button) view;
    if (host.listener != null) {
      int id = view.getId();
      // Index mapping: high_line_error → 0, high_line_copy → 1, high_line_light → 2,
      // high_line_note → 3, high_line_share → 4.
      if (R.id.high_line_error == id) {
        button.getText();
        host.listener.onMenuItemClick(0);
      } else if (R.id.high_line_copy == id) {
        button.getText();
        host.listener.onMenuItemClick(1);
      } else if (R.id.high_line_light == id) {
        button.getText();
        host.listener.onMenuItemClick(2);
      } else if (R.id.high_line_note == id) {
        button.getText();
        host.listener.onMenuItemClick(3);
      } else if (R.id.high_line_share == id) {
        button.getText();
        host.listener.onMenuItemClick(4);
      }
    }
  }
}
