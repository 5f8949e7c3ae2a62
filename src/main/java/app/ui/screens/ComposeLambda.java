/*
 * One composable callback class serves ten screen calls, chosen by caseIndex and fed from four
 * untyped captured fields. Each constructor stores its arguments into first to fourth and either
 * fixes the index or takes it from the caller. invoke casts those fields back to the types that
 * the selected OrderScreens or PaymentScreens function expects, then calls it with the composer
 * from p1. Most cases just forward; case 8 builds the change-PIN action itself. Which field feeds
 * which parameter differs per case, so a constructor must put each argument in the slot its case
 * reads.
 */
package app.ui.screens;

import app.cart.state.AuthFlowState;
import app.cart.state.ChangePinState;
import app.cart.state.LocalOrderSheetState;
import app.cart.state.PendingApproval;
import app.cart.state.ShopScreenState;
import app.cart.state.TransferForm;
import app.chip.AppComponents;
import app.chip.TaskDispatcher;
import app.navigation.NavigationState;
import app.net.TaskRunner;
import app.orders.sync.CartStore;
import app.orders.sync.CheckoutViewModel;
import app.orders.sync.OrderStatusStore;
import app.orders.sync.OrderUploadViewModel;
import app.orders.sync.ShopInfoViewModel;
import app.orders2.OrderNavigator;

import G.n1_2;

import J.T0_2;
import J.b0_2;
import V.q_2;

public final class ComposeLambda implements f3.h_2 {
    /**
     * Selects the branch in invoke. The first two constructors fix it at 8 and 9; any value other
     * than 0 to 8 reaches the default PaymentForm branch.
     */
    public final int caseIndex;
    /**
     * The four slots hold arguments whose types depend on caseIndex; a wrong type fails with
     * ClassCastException only when that case runs.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * Builds case 8: first is read for isDone and isBusy, second supplies the view model, and
     * third and fourth are the two PIN values.
     */
    public ComposeLambda(final ChangePinState first,
                         final ShopInfoViewModel second,
                         final b0_2 third,
                         final b0_2 fourth) {
        this.caseIndex = 8;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
    /**
     * p1 is always the composer; every case unboxes p2, so a null p2 throws NullPointerException.
     */
    @Override
    public final Object invoke(final Object p1, final Object p2) {
        switch (caseIndex) {
            case 0: {
                        final J.p_2 composer = (J.p_2) p1;
                        ((Integer) p2).intValue();
                        OrderScreens.CartScreen((CartStore) first, (f3.a_2) second, (f3.a_2) third, (q_2) fourth, composer, J.d_2.S(1));
                        break;
                    }

            case 1: {
                        final J.p_2 composer = (J.p_2) p1;
                        ((Integer) p2).intValue();
                        // third is passed before second here, matching the constructor that stores
                        // its second argument in third.
                        OrderScreens.MainNavigation((NavigationState) first, (OrderNavigator) third, (f3.a_2) second, (q_2) fourth, composer, J.d_2.S(1));
                        break;
                    }

            case 2: {
                        final J.p_2 composer = (J.p_2) p1;
                        ((Integer) p2).intValue();
                        // The only forwarding case that passes J.d_2.S(3073) rather than
                        // J.d_2.S(1).
                        OrderScreens.OutboxSheet((LocalOrderSheetState) first, (f3.a_2) second, (f3.a_2) third, (f3.a_2) fourth, composer, J.d_2.S(3073));
                        break;
                    }

            case 3: {
                        final J.p_2 composer = (J.p_2) p1;
                        ((Integer) p2).intValue();
                        // third holds an f3.f_2 in this case, not an f3.a_2.
                        OrderScreens.OrdersScreen((OrderStatusStore) first, (f3.f_2) third, (f3.a_2) second, (q_2) fourth, composer, J.d_2.S(1));
                        break;
                    }

            case 4: {
                        final J.p_2 composer = (J.p_2) p1;
                        ((Integer) p2).intValue();
                        // second and third are a PendingApproval and a String in cases 4 and 5, so
                        // only the all-Object constructor can build them.
                        OrderScreens.PendingApprovalStep((AuthFlowState) first, (PendingApproval) second, (String) third, (q_2) fourth, composer, J.d_2.S(1));
                        break;
                    }

            case 5: {
                        final J.p_2 composer = (J.p_2) p1;
                        ((Integer) p2).intValue();
                        OrderScreens.ShopScreen((ShopScreenState) first, (AuthFlowState) second, (String) third, (q_2) fourth, composer, J.d_2.S(1));
                        break;
                    }

            case 6: {
                        final J.p_2 composer = (J.p_2) p1;
                        ((Integer) p2).intValue();
                        OrderScreens.SubmitFormScreen((CheckoutViewModel) first, (f3.a_2) second, (f3.a_2) third, (q_2) fourth, composer, J.d_2.S(1));
                        break;
                    }

            case 7: {
                        final J.p_2 composer = (J.p_2) p1;
                        ((Integer) p2).intValue();
                        OrderScreens.SettingsScreen((ShopInfoViewModel) first, (f3.a_2) second, (f3.a_2) third, (q_2) fourth, composer, J.d_2.S(1));
                        break;
                    }

            case 8: {
                        final J.p_2 composer = (J.p_2) p1;
                        final int changed = (Integer) p2;
                        // When the low two bits of changed equal 2 and composer.x() is true,
                        // composer.L() is called and nothing else; e.g. changed 0x6 gives 0x6 &
                        // 0x3 = 2.
                        if ((changed & 0x3) == 0x2 && composer.x()) {
                            composer.L();
                        } else if (((ChangePinState) first).isDone) {
                            // Each branch opens with composer.Q and its own constant and ends with
                            // composer.p(false); the calls stay paired.
                            composer.Q(1978477809);
                            final ShopInfoViewModel viewModel = (ShopInfoViewModel) second;
                            // The callback is cached in the composer: a new TaskDispatcher for
                            // closeChangePin is built and stored with a0 only when
                            // composer.h(viewModel) is true or composer.G() returns J.l_2.a,
                            // otherwise the stored one is reused.
                            boolean invalid = composer.h(viewModel);
                            Object remembered = composer.G();
                            if (invalid || remembered == J.l_2.a) {
                                final TaskDispatcher closeChangePin = new TaskDispatcher(0, viewModel, ShopInfoViewModel.class, "closeChangePin", "closeChangePin()V", 0, 11);
                                composer.a0(closeChangePin);
                                remembered = closeChangePin;
                            }
                            // The cached value is cast through l3.f_2 to f3.a_2; false goes in the
                            // third argument, where the other branch passes a computed flag.
                            n1_2.j((f3.a_2) (l3.f_2) remembered, null, false, null, null, null, OrderScreens.changePinBackLabel, composer, 805306368, 510);
                            composer.p(false);
                        } else {
                            composer.Q(1978591207);
                            final ShopInfoViewModel viewModel = (ShopInfoViewModel) second;
                            final T0_2 firstPin = (b0_2) third;
                            final T0_2 secondPin = (b0_2) fourth;
                            boolean invalid = composer.h(viewModel);
                            Object remembered = composer.G();
                            // Same caching rule, keyed on viewModel alone: a TaskRunner over
                            // viewModel and both PIN holders is rebuilt only under the same two
                            // conditions.
                            if (invalid || remembered == J.l_2.a) {
                                remembered = new TaskRunner(viewModel, firstPin, secondPin, 1);
                                composer.a0(remembered);
                            }
                            // The third argument is true only when not busy and both PIN values
                            // pass AppComponents.isValidPin; e.g. isBusy false with one invalid
                            // PIN gives false.
                            n1_2.j((f3.a_2) remembered, null, !((ChangePinState) first).isBusy && AppComponents.isValidPin((String) firstPin.getValue()) && AppComponents.isValidPin((String) secondPin.getValue()), null, null, null, OrderScreens.changePinSaveLabel, composer, 805306368, 506);
                            composer.p(false);
                        }
                        // Case 8 returns directly instead of breaking, with the same Q2.D.a
                        // result.
                        return Q2.D.a;
                    }

            default: {
                        final J.p_2 composer = (J.p_2) p1;
                        ((Integer) p2).intValue();
                        // Serves caseIndex 9: third is the upload view model, fourth the selected
                        // method String, and second the pick callback.
                        PaymentScreens.PaymentForm((TransferForm) first, (OrderUploadViewModel) third, (String) fourth, (f3.a_2) second, composer, J.d_2.S(1));
                        break;
                    }
        }
        return Q2.D.a;
    }
    /**
     * Builds the default PaymentForm case; onPickCapture goes into second and the view model into
     * third, so the field order differs from the parameter order.
     */
    public ComposeLambda(final TransferForm state,
                         final OrderUploadViewModel uploadViewModel,
                         final String selectedMethod,
                         final f3.a_2 onPickCapture,
                         final int flags) {
        this.caseIndex = 9;
        this.first = state;
        this.third = uploadViewModel;
        this.fourth = selectedMethod;
        this.second = onPickCapture;
    }
    /**
     * The second argument is stored in third and the third in second, matching cases such as
     * MainNavigation and OrdersScreen that read third before second.
     */
    public ComposeLambda(final Object first,
                         final Object third,
                         final f3.a_2 second,
                         final q_2 fourth,
                         final int flags,
                         final int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.third = third;
        this.second = second;
        this.fourth = fourth;
    }
    /**
     * Stores arguments in field order, as the cases need whose second slot is not an f3.a_2.
     */
    public ComposeLambda(final Object first,
                         final Object second,
                         final Object third,
                         final Object fourth,
                         final int flags,
                         final int caseIndex) {
        this.caseIndex = caseIndex;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }
}
