// Stand-in for the ValidationEditText library view (not served by any registry): an
// AppCompatEditText with required/email/digits validation (d, getErrorMessage) and an
// AlertDialog option picker (e). Member names follow the app's obfuscated callers.
package io.github.ketzalv.validationedittext;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class ValidationEditText extends AppCompatEditText {

    /** Told which option was picked in the dialog opened by e(options, c_2). */
    public interface c_2 {
        void a(ValidationEditText view, String option);
    }

    private String errorMessage;

    public ValidationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Validates the trimmed text: it must be non-empty, an email for email input types, and
     * digits for number input types (phone input may start with +). On failure the message is
     * shown with setError; on success any error is cleared.
     */
    public boolean d() {
        String text = getText() == null ? "" : getText().toString().trim();
        int type = getInputType();
        int inputClass = type & InputType.TYPE_MASK_CLASS;
        int variation = type & InputType.TYPE_MASK_VARIATION;
        if (text.isEmpty()) {
            CharSequence hint = getHint();
            errorMessage = hint != null && hint.length() > 0
                    ? "El campo " + hint + " es obligatorio" : "Este campo es obligatorio";
        } else if (inputClass == InputType.TYPE_CLASS_TEXT
                && (variation == InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                || variation == InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS)
                && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            errorMessage = "El correo electrónico no es válido";
        } else if ((inputClass == InputType.TYPE_CLASS_PHONE && !text.matches("\\+?[0-9]+"))
                || (inputClass == InputType.TYPE_CLASS_NUMBER && !text.matches("[0-9]+"))) {
            errorMessage = "Solo se permiten números";
        } else {
            errorMessage = null;
        }
        setError(errorMessage);
        return errorMessage == null;
    }

    /** Why the last d() failed, or null when it passed (or was never called). */
    public String getErrorMessage() {
        return errorMessage;
    }

    /** Picker form: a choice sets the text, then tells the listener; the dialog then closes. */
    public void e(String[] options, c_2 listener) {
        String[] items = options == null ? new String[0] : options.clone();
        makePicker(items, (dialog, which) -> {
            setText(items[which]);
            if (listener != null) listener.a(this, items[which]);
        });
    }

    /** Picker form: a choice only calls listener(dialog, index); the caller sets the text. */
    public void e(String[] options,
                  Function2<? super DialogInterface, ? super Integer, Unit> listener) {
        String[] items = options == null ? new String[0] : options.clone();
        makePicker(items, (dialog, which) -> {
            if (listener != null) listener.invoke(dialog, which);
        });
    }

    private void makePicker(String[] items, DialogInterface.OnClickListener onPick) {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setItems(items, onPick)
                .show());
    }

    /** Sets the field's click listener (replacing a picker's). */
    public void c(View.OnClickListener listener) {
        setOnClickListener(listener);
    }
}
