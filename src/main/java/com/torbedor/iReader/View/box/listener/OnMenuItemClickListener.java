package com.torbedor.iReader.View.box.listener;

/** The share menu's listener: an AliquotListener by another name. */
public interface OnMenuItemClickListener extends AliquotListener
{
}
