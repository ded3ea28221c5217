package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import h8.l_2;

import x7.n_2;

public final class MenuViewHolder extends RecyclerView.ViewHolder {

    public final l_2<String, n_2> listener;
    public final View view;

    public MenuViewHolder(l_2<? super String, n_2> listener, View view) {
        super(view);
        // Unchecked cast. This holder only ever passes String tags to the listener.
        this.listener = (l_2<String, n_2>) listener;
        this.view = view;
    }
}
