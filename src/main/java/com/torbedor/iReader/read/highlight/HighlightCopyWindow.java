/*
 * A View that inflates the read_high_copy_window layout when constructed and wraps it in a
 * wrap-content PopupWindow. It holds the inflater, content view and popup in protected fields, and
 * dismissPopup() closes the popup.
 */
package com.torbedor.iReader.read.highlight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

public class HighlightCopyWindow extends View {

  protected ViewGroup contentView;
  /**
   * Преобразует загрузку View с использованием файла в xml
   */
  protected LayoutInflater inflater;
  protected PopupWindow popupWindow;

  public HighlightCopyWindow(Context context) {
    super(context);
    // The inflater comes from the view's own context, so the layout uses that context's theme.
    inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflating with a null root means the XML root's layout_ attributes are not applied; the
    // popup's WRAP_CONTENT size is used instead.
    contentView = (ViewGroup) inflater.inflate(R.layout.read_high_copy_window, null);
    popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Закрывает всплывающее окно, если оно создано
   */
  protected final void dismissPopup() {
    // Only the null case is guarded; otherwise dismiss() is called whether or not the popup is
    // showing.
    if (popupWindow != null) {
      popupWindow.dismiss();
    }
  }

}
