/*
 * Builds a popup form for one generator category, chosen by the display name passed in, and
 * collects what is typed into a JSON object. onCreate adds one EditText per input through
 * createField and tags each one "category//hint_key". A shared focus listener records the focused
 * field's tag, and a shared TextWatcher writes that field's text into data under a key taken from
 * the tag. The Generate QR button starts GeneratedView with the category and the JSON as extras,
 * then closes the dialog. A name that matches no branch gives a form with only the button.
 */
package com.lordevo.generate;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.lordevo.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GenerateDetailsDialog extends Dialog {

    /**
     * Set in onCreate, and createField adds views to it, so createField only works after that
     * findViewById has run.
     */
    private LinearLayout rootLayout;
    /**
     * Set only when a field gains focus; stays null until then, so the watcher reads
     * whatever field was focused last.
     */
    private String[] tag;
    /**
     * Keys appear only for fields that have received text, so a field the user never touched has
     * no key at all in the JSON sent on.
     */
    private final JSONObject data = new JSONObject();
    private final String name;
    private final Context context;
    /**
     * Every field shares this listener. Loss of focus is ignored because the next field to gain
     * focus replaces the tag. Splitting "contact//phone_number" gives ["contact", "phone_number"].
     */
    private final View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                tag = v.getTag().toString().split("//");
            }
        }
    };

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        @Override
        public void afterTextChanged(Editable s) {

            // Every change is stored, so a short, shortened or cleared field keeps its own value.
            if (tag != null) {
                try {
                    // Website and text store under the fixed keys "url" and "text" instead of the
                    // hint part, so the website field yields {"url": "..."}.
                    if (tag[0].equals("website")) {
                        data.put("url", s.toString());
                    } else if (tag[0].equals("text")) {
                        data.put("text", s.toString());
                    } else if (tag[0].equals("contact")) {
                        // The other categories use the hint part as the key, so the contact "Email
                        // Address" field stores under "email_address".
                        data.put(tag[1], s.toString());
                    } else if (tag[0].equals("phone_number")) {
                        data.put(tag[1], s.toString());
                    } else if (tag[0].equals("message")) {
                        data.put(tag[1], s.toString());
                    } else if (tag[0].equals("email")) {
                        data.put(tag[1], s.toString());
                    } else if (tag[0].equals("wifi")) {
                        data.put(tag[1], s.toString());
                    } else if (tag[0].equals("location")) {
                        data.put(tag[1], s.toString());
                    }
                } catch (JSONException e) {
                    // When a put fails, the error is logged and that text is not stored. Typing
                    // carries on as normal.
                    e.printStackTrace();
                }
            }
        }
    };

    public GenerateDetailsDialog(@NonNull Context context, String name) {
        super(context);
        this.name = name;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This must come first so that rootLayout exists before any field or the button is added
        // to it.
        setContentView(R.layout.generate_details_dialog_layout);
        rootLayout = findViewById(R.id.rootLayout);

        // website, text, contact details, mobile, message details, email, wifi details, location

        if (name.equals("Website")) {
            // Heights pass through convertDpToPixel so a 50 dp field keeps the same physical size
            // at every density. Only the text field is taller, at 80 dp.
            createField("website", "Enter URL", convertDpToPixel(50, context), InputType.TYPE_CLASS_TEXT);
        }
        else if (name.equals("Text")) {
            createField("text", "Enter Text", convertDpToPixel(80, context), InputType.TYPE_CLASS_TEXT);
        }
        else if (name.equals("Contact")) {
            // Fields appear top to bottom in call order, and each gets its own key, such as
            // contact//name or contact//address.
            createField("contact", "Name", convertDpToPixel(50, context), InputType.TYPE_CLASS_TEXT);
            createField("contact", "Phone Number", convertDpToPixel(50, context), InputType.TYPE_CLASS_PHONE);
            createField("contact", "Email Address", convertDpToPixel(50, context), InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            createField("contact", "Address", convertDpToPixel(50, context), InputType.TYPE_CLASS_TEXT);
        }
        else if (name.equals("Phone Number")) {
            createField("phone_number", "Phone Number", convertDpToPixel(50, context), InputType.TYPE_CLASS_PHONE);
        }
        else if (name.equals("Message")) {
            createField("message", "Mobile", convertDpToPixel(50, context), InputType.TYPE_CLASS_PHONE);
            createField("message", "Message", convertDpToPixel(50, context), InputType.TYPE_CLASS_TEXT);
        }
        else if (name.equals("Email")) {
            createField("email", "Email Address", convertDpToPixel(50, context), InputType.TYPE_CLASS_TEXT);
        }
        else if (name.equals("WiFi")) {
            createField("wifi", "SSID Name", convertDpToPixel(50, context), InputType.TYPE_CLASS_TEXT);
            createField("wifi", "Password", convertDpToPixel(50, context), InputType.TYPE_CLASS_TEXT);
            createField("wifi", "Encryption Type", convertDpToPixel(50, context), InputType.TYPE_CLASS_TEXT);
        }
        else if (name.equals("Location")) {
            createField("location", "Latitude", convertDpToPixel(50, context), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            createField("location", "Longitude", convertDpToPixel(50, context), InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        }

        LinearLayout.LayoutParams generateBtnLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        generateBtnLayout.setMargins(0, convertDpToPixel(20, context), 0,0);
        generateBtnLayout.gravity = Gravity.CENTER;
        AppCompatButton generateBtn = new AppCompatButton(context);
        generateBtn.setText("Generate QR");
        generateBtn.setAllCaps(false);
        // This padding is in raw pixels, unlike the margins, which are converted from dp.
        generateBtn.setPadding(50, 0, 50, 0);
        generateBtn.setBackgroundResource(R.drawable.round_back_primary_10);
        generateBtn.setTextColor(Color.WHITE);
        generateBtn.setLayoutParams(generateBtnLayout);

        rootLayout.addView(generateBtn);

        generateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GeneratedView.class);
                // The category is the dialog's name in the form of its fields' tags ("Phone
                // Number" gives "phone_number"), so it is known even when no field was focused.
                intent.putExtra("type", name.toLowerCase().replace(" ", "_"));
                // data is serialised at click time, so it includes everything typed up to that
                // moment.
                intent.putExtra("data", data.toString());
                context.startActivity(intent);
                // The dialog closes after the activity starts, so the new screen takes the form's
                // place.
                GenerateDetailsDialog.this.dismiss();
            }
        });

    }

    @SuppressLint("SetTextI18n")
    private void createField(String tag, String hint, int height, int inputType) {
        EditText field = new EditText(context);
        field.setOnFocusChangeListener(onFocusChangeListener);
        field.addTextChangedListener(textWatcher);
        field.setTag(tag.toLowerCase() + "//" + hint.toLowerCase().replace(" ", "_"));
        LinearLayout.LayoutParams fieldLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        fieldLayout.setMargins(0, convertDpToPixel(15, context), 0,0);
        field.setLayoutParams(fieldLayout);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setMaxLines(1);
        field.setTextSize(14);
        field.setPadding(18, 0, 18, 0);
        field.setBackground(createBackground(Color.TRANSPARENT, 20));
        rootLayout.addView(field);
    }

    /**
     * Builds a rounded outline from the fill colour given, a 2 px black stroke and the given
     * corner radius in pixels. Fields pass transparent and 20.
     */
    private GradientDrawable createBackground(int tintColor, float cornerRadius) {
        GradientDrawable backgroundResource = new GradientDrawable();
        backgroundResource.setColor(tintColor);
        backgroundResource.setStroke(2, Color.BLACK);
        backgroundResource.setCornerRadius(cornerRadius);
        return backgroundResource;
    }

    // Convert Dp value to Pixels
    public int convertDpToPixel(float dp, Context context) {
        // Scales by densityDpi / 160 and truncates. For example, 50 dp at 480 dpi gives 50 × 3 =
        // 150 px, and 15 dp at 240 dpi gives 22.5, which is cut to 22.
        Resources resources = context.getResources();
        return (int) (dp * (resources.getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

}
