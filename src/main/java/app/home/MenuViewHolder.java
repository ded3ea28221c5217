/*
 * Keeps a menu row's view together with the label callback that ItemClickListener invokes on
 * click; the wildcard callback type is cast to a plain String function.
 */
package app.home;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class MenuViewHolder extends RecyclerView.ViewHolder {

    public final Function1<String, Unit> listener;
    public final View view;

    public MenuViewHolder(Function1<? super String, Unit> listener, View view) {
        super(view);
        this.listener = (Function1<String, Unit>) listener;
        this.view = view;
    }
}
