/*
 * Callback for a tap on a list position, implemented by the tile grid.
 */
package com.mivorio.dev637672.app699100;

public interface ItemClickListener {
    void onItemClick(int position);
}
