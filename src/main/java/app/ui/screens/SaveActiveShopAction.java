/*
 * Click action that puts the chosen shop's id under the preference key "active_shop_id" through
 * the view model's repository editor and then calls onSaved.
 */
package app.ui.screens;

import app.cart.state.ShopSummary;

import app.orders.sync.ShopListViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class SaveActiveShopAction implements Function0 {

    public final ShopListViewModel viewModel;
    public final ShopSummary shop;
    public final Function0 onSaved;

    public SaveActiveShopAction(ShopListViewModel viewModel, ShopSummary shop, Function0 onSaved) {
        this.viewModel = viewModel;
        this.shop = shop;
        this.onSaved = onSaved;
    }

    @Override
    public final Object invoke() {
        String shopId = this.shop.id;
        this.viewModel.shopRepository.preferences.editor.putString("active_shop_id", shopId);
        // onSaved runs only after putString has returned, so the put always comes first.
        this.onSaved.invoke();
        return Unit.INSTANCE;
    }

}
