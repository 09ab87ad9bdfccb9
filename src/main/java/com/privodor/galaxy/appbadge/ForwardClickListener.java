/*
 * Sends a click on a row to that row's checkbox through performClick, so the checkbox's own click
 * handling and toggle run as if it had been tapped.
 */
package com.privodor.galaxy.appbadge;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    final BadgeAppsAdapter adapter;
    final BadgeAppsAdapter.AppViewHolder holder;

    ForwardClickListener(BadgeAppsAdapter adapter, BadgeAppsAdapter.AppViewHolder holder) {
       this.adapter = adapter;
       this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
       this.holder.checkBox.performClick();
    }
 }
