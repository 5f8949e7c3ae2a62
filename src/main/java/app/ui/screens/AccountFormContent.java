/*
 * Composable body for a sign-up form, run through invoke with a composer and change flags. It
 * shows a title and the phone from signUpState, two text fields, a zone list, a PIN field and a
 * submit button. Each input writes back to its own MutableState through a StateSetter callback
 * that is kept in the composer between runs. The button's action, a SubmitActionLambda, receives
 * the validator and all four states. That lets it read the values current at click time.
 */
package app.ui.screens;

import app.payment.PaymentMethodOption;

import app.cart.state.AccountValidator;
import app.cart.state.AuthFlowState;
import app.cart.state.SignUpState;

import app.chip.AppComponents;

import G.E3_2;
import G.H3_2;
import G.I3_2;
import G.t2_2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import J.V_2;

import kotlin.Unit;

import androidx.compose.foundation.layout.FillElement;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class AccountFormContent implements Function2 {

    public final SignUpState signUpState;

    public final MutableState firstFieldState;

    public final MutableState secondFieldState;

    public final AuthFlowState authState;

    public final PaymentMethodOption selectedOption;

    /**
     * Holds the chosen zone as a String; canSubmit casts its value to String.
     */
    public final MutableState selectionState;

    /**
     * PIN text, checked with AppComponents.isValidPin before submission is allowed.
     */
    public final MutableState pinState;

    public final AccountValidator validator;

    public AccountFormContent(SignUpState signUpState, MutableState firstFieldState, MutableState secondFieldState, AuthFlowState authState, PaymentMethodOption selectedOption, MutableState selectionState, MutableState pinState, AccountValidator validator) {
        this.signUpState = signUpState;
        this.firstFieldState = firstFieldState;
        this.secondFieldState = secondFieldState;
        this.authState = authState;
        this.selectedOption = selectedOption;
        this.selectionState = selectionState;
        this.pinState = pinState;
        this.validator = validator;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // When the low two bits of the flags equal 2 and composer.x() returns true, only
        // composer.L() is called and nothing is emitted. Any other flag value runs the whole form.
        if ((((Number) changedArg).intValue() & 3) == 2 && composer.x()) {
            composer.L();
        } else {
            OrderScreens.SectionTitle("حساب جديد", null, composer, 6);
            E3_2.b(this.signUpState.phone, null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 131070);
            MutableState mutableState = this.firstFieldState;
            String value = (String) mutableState.getValue();
            FillElement maxSize = androidx.compose.foundation.layout.c_2.a;
            boolean changed = composer.f(mutableState);
            Object remembered = composer.G();
            V_2 empty = J.l_2.a;
            // The setter is rebuilt and stored with composer.a0 only when composer.f(mutableState)
            // is true or composer.G() returned the J.l_2.a marker. Otherwise the stored instance
            // is reused, so the text field gets the same callback across runs.
            if (changed || remembered == empty) {
                remembered = new StateSetter(mutableState, 15);
                composer.a0(remembered);
            }
            t2_2.a(value, (Function1) remembered, maxSize, false, false, null, OrderScreens.firstFieldLabel, null, null, null, false, null, null, null, true,
                    0, 0, null, null, composer, 1573248, 12582912, 8257464);
            MutableState mutableState2 = this.secondFieldState;
            String value1 = (String) mutableState2.getValue();
            boolean changed2 = composer.f(mutableState2);
            Object remembered2 = composer.G();
            // Same keep-or-rebuild step, keyed on the second field's state.
            if (changed2 || remembered2 == empty) {
                remembered2 = new StateSetter(mutableState2, 16);
                composer.a0(remembered2);
            }
            t2_2.a(value1, (Function1) remembered2, maxSize, false, false, null, OrderScreens.secondFieldLabel, null, null, null, false, null, null, null, true,
                    0, 0, null, null, composer, 1573248, 12582912, 8257464);
            // Zones, their loading flag and the busy flag are all read from the one authState
            // given to the constructor.
            AuthFlowState authState = this.authState;
            List zones = authState.zones;
            boolean isLoadingZones = authState.isLoadingZones;
            MutableState mutableState3 = this.selectionState;
            boolean changed3 = composer.f(mutableState3);
            Object remembered3 = composer.G();
            if (changed3 || remembered3 == empty) {
                remembered3 = new StateSetter(mutableState3, 17);
                composer.a0(remembered3);
            }
            Function1 onSelect = (Function1) remembered3;
            // The highlighted option comes from selectedOption, while picks go through onSelect
            // into selectionState; the two are separate values.
            OrderScreens.ItemsList(zones, isLoadingZones, this.selectedOption, onSelect, composer, 0);
            E3_2.b("رمز جديد", null, 0L, 0L, 0L, null, 0L, 0, false, 0, 0,
                    ((H3_2) composer.k(I3_2.a)).k, composer, 6, 65534);
            MutableState mutableState4 = this.pinState;
            String value2 = (String) mutableState4.getValue();
            boolean changed4 = composer.f(mutableState4);
            Object remembered4 = composer.G();
            if (changed4 || remembered4 == empty) {
                remembered4 = new StateSetter(mutableState4, 18);
                composer.a0(remembered4);
            }
            // The PIN field is disabled while authState.isBusy is true.
            AppComponents.showPinField(value2, (Function1) remembered4, null, false, !authState.isBusy, composer, 0, 12);
            // Submission needs all four inputs: n3.h_2.V must return false for both field texts
            // and for the zone selection, and the PIN must pass isValidPin.
            boolean canSubmit = !n3.h_2.V((String) mutableState.getValue()) && !n3.h_2.V((String) mutableState2.getValue())
                    && !n3.h_2.V((String) mutableState3.getValue()) && AppComponents.isValidPin((String) mutableState4.getValue());
            boolean isBusy = authState.isBusy;
            AccountValidator validator = this.validator;
            // Uses | rather than || so all five composer calls run every time. If any call is
            // true, a new SubmitActionLambda is built that captures the current validator and
            // states, and it replaces the stored one.
            boolean changed5 = composer.h(validator) | composer.f(mutableState) | composer.f(mutableState2) | composer.f(mutableState3) | composer.f(mutableState4);
            Object remembered5 = composer.G();
            if (changed5 || remembered5 == empty) {
                SubmitActionLambda submitAction = new SubmitActionLambda(validator, mutableState, mutableState2, mutableState3, mutableState4, 1);
                composer.a0(submitAction);
                remembered5 = submitAction;
            }
            // Enabled by canSubmit, with the busy flag passed straight from authState.
            OrderScreens.CardButton("إرسال الطلب", canSubmit, isBusy, (Function0) remembered5, null, composer, 6);
        }
        return Unit.INSTANCE;
    }

}
