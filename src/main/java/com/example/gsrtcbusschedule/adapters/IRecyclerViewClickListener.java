/*
 * Callback interface receiving a clicked view and its adapter position.
 */
package com.example.gsrtcbusschedule.adapters;

import android.view.View;

public interface IRecyclerViewClickListener {
    void onClick(View view, int position);
}
