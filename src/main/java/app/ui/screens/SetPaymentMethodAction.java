/*
 * Click action that sets the checkout view model's payment method and then calls refresh. Choice 0
 * selects PREPAID_TRANSFER; every other value, negatives included, selects CASH_ON_DELIVERY.
 */
package app.ui.screens;

import app.payment.PaymentMethod;

import app.orders.sync.CheckoutViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class SetPaymentMethodAction implements Function0 {

    public final CheckoutViewModel viewModel;

    public final int choice;

    public SetPaymentMethodAction(CheckoutViewModel viewModel, int choice) {
        this.choice = choice;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.choice) {
            case 0: {
                this.viewModel.paymentMethod = PaymentMethod.PREPAID_TRANSFER;
                // refresh is called after the assignment, so it runs with the new method already
                // in place.
                this.viewModel.refresh();
                return Unit.INSTANCE;
            }
            default: {
                this.viewModel.paymentMethod = PaymentMethod.CASH_ON_DELIVERY;
                this.viewModel.refresh();
                return Unit.INSTANCE;
            }
        }
    }

}
