package com.garnevio.rongou.ui.adapter;

/**
 * Title strip of the home featured row. HomeFourViewHolder only declares a field of this type and
 * never creates one.
 */
public class ItemFourTitleAdapter {
}
