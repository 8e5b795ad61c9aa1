/*
 * Shows QR history records in a RecyclerView list and opens a detail screen when one is tapped.
 * Each row is bound from a HistoryList. Records whose qrType is "scanned" are drawn from their
 * name and a flat data string. All other records are drawn from a JSONObject of fields, with a
 * fixed title per type. In both paths the numeric type picks the icon, the background and the text
 * layout. A tap on a scanned row sends its data to ScannedQrDetails as Intent extras, while a tap
 * on any other row stores its QR image through MemoryData and opens GeneratedQRDetails.
 */
package com.lordevo.history;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lordevo.MemoryData;
import com.lordevo.R;
import com.lordevo.generate.GeneratedQRDetails;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {
    /**
     * Held by reference and read on every bind and count; the adapter itself never adds to or
     * removes from it.
     */
    private final List<HistoryList> historyLists;
    /**
     * Used to start both detail activities and to save the generated image before its screen is
     * opened.
     */
    private final Context context;

    public HistoryAdapter(List<HistoryList> historyLists, Context context) {
        this.historyLists = historyLists;
        this.context = context;
    }

    @NonNull
    @Override
    public HistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the row layout without a parent; the RecyclerView attaches the returned view
        // itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_adapter_layout, null));
    }

    // Type codes: 1 contact, 2 email, 4 phone, 6 SMS, 7 text, 8 URL, 9 WiFi, 10 geo
    @Override
    public void onBindViewHolder(@NonNull HistoryAdapter.MyViewHolder holder, int position) {
        HistoryList list = historyLists.get(position);
        // The qrType string decides which constructor's fields are filled: "scanned" rows use name
        // and data, and every other value uses the JSON object.
        if (list.getQrType().equals("scanned")) {
            // Scanned rows take their title from the stored name instead of a fixed label like the
            // generated branch uses.
            holder.textView.setText(list.getName());
            if (list.getType() == 8) {
                holder.imageView.setImageResource(R.drawable.website_icon);
                holder.imageView.setBackgroundResource(R.drawable.round_back_website);
                holder.data.setText(list.getData());
            } else if (list.getType() == 7) {
                holder.imageView.setImageResource(R.drawable.text_icon);
                holder.imageView.setBackgroundResource(R.drawable.round_back_text);
                holder.data.setText(list.getData());
            } else if (list.getType() == 1) {
                holder.imageView.setImageResource(R.drawable.contact_icon);
                holder.imageView.setBackgroundResource(R.drawable.round_back_contact);

                // Multi-part scanned values are joined with ",,"; for contacts the first part is
                // the name and the second the mobile, so "name,,12345" splits to ["name",
                // "12345"]. The data must hold at least two parts, or indexing throws
                // ArrayIndexOutOfBoundsException.
                String[] contactData = list.getData().split(",,");
                holder.data.setText("Full Name : " + contactData[0] + "\nMobile : " + contactData[1]);

            } else if (list.getType() == 2) {
                holder.imageView.setImageResource(R.drawable.email_icon);
                holder.imageView.setBackgroundResource(R.drawable.round_back_email);
                holder.data.setText(list.getData());
            } else if (list.getType() == 4) {
                holder.imageView.setImageResource(R.drawable.phone_icon);
                holder.imageView.setBackgroundResource(R.drawable.round_back_mobile);
                holder.data.setText(list.getData());
            } else if (list.getType() == 9) {
                holder.imageView.setImageResource(R.drawable.wifi_icon);
                holder.imageView.setBackgroundResource(R.drawable.round_back_wifi);

                // WiFi data needs three parts in the order SSID, password, encryption type, e.g.
                // "net,,pw,,WPA" gives SSID net, password pw and type WPA.
                String[] wifiDetails = list.getData().split(",,");
                holder.data.setText("SSID Name : " + wifiDetails[0] + "\nPassword : " + wifiDetails[1] + "\nEncryption Type : " + wifiDetails[2]);

            } else if (list.getType() == 10) {
                holder.imageView.setImageResource(R.drawable.location_icon);
                holder.imageView.setBackgroundResource(R.drawable.round_back_location);

                // Geo data is stored latitude first and longitude second.
                String[] getGeoData = list.getData().split(",,");
                holder.data.setText("Latitude : " + getGeoData[0] + "\nLongitude : " + getGeoData[1]);

            } else if (list.getType() == 6) {
                holder.imageView.setImageResource(R.drawable.message_icon);
                holder.imageView.setBackgroundResource(R.drawable.round_back_message);

                // SMS data is stored message first and number second, so "hello,,12345" shows
                // Mobile : 12345 above Message : hello.
                String[] smsDetails = list.getData().split(",,");
                holder.data.setText("Mobile : " + smsDetails[1] + "\nMessage : " + smsDetails[0]);
            }

            // A new listener is set on each bind, so a recycled row opens the record it now shows
            // rather than the one it held before.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openScannedDetails(list);
                }
            });
        } else {

            try {
                // getString throws JSONException when a key is missing, which jumps to the catch
                // and leaves the row with whatever was set before the failing call.
                JSONObject getData = list.getQrData();
                if (list.getType() == 8) {
                    holder.imageView.setImageResource(R.drawable.website_icon);
                    holder.imageView.setBackgroundResource(R.drawable.round_back_website);
                    holder.textView.setText("Website");
                    holder.data.setText(getData.getString("url"));
                } else if (list.getType() == 7) {
                    holder.imageView.setImageResource(R.drawable.text_icon);
                    holder.imageView.setBackgroundResource(R.drawable.round_back_text);
                    holder.textView.setText("Text");
                    holder.data.setText(getData.getString("text"));
                } else if (list.getType() == 1) {
                    holder.imageView.setImageResource(R.drawable.contact_icon);
                    holder.imageView.setBackgroundResource(R.drawable.round_back_contact);
                    holder.textView.setText("Contact");

                    String getName = getData.getString("name");
                    String getAddress = getData.getString("address");
                    String getPhone = getData.getString("phone_number");
                    String getEmail = getData.getString("email_address");

                    // Contact rows need all four keys; any missing one stops this row's data text
                    // from being set.
                    holder.data.setText("Name: " + getName + "\nAddress: " + getAddress + "\nPhone: " + getPhone + "\nEmail: " + getEmail);
                } else if (list.getType() == 2) {
                    holder.imageView.setImageResource(R.drawable.email_icon);
                    holder.imageView.setBackgroundResource(R.drawable.round_back_email);
                    holder.textView.setText("Email");
                    holder.data.setText(getData.getString("email_address"));
                } else if (list.getType() == 4) {
                    holder.imageView.setImageResource(R.drawable.phone_icon);
                    holder.imageView.setBackgroundResource(R.drawable.round_back_mobile);
                    holder.textView.setText("Phone Number");
                    holder.data.setText(getData.getString("phone_number"));
                } else if (list.getType() == 9) {
                    holder.imageView.setImageResource(R.drawable.wifi_icon);
                    holder.imageView.setBackgroundResource(R.drawable.round_back_wifi);
                    holder.textView.setText("WIFI");
                    holder.data.setText("SSID Name: " + getData.getString("ssid_name") + "\nPassword: " + getData.getString("password") + "\nEncryption Type: " + getData.getString("encryption_type"));

                } else if (list.getType() == 10) {
                    holder.imageView.setImageResource(R.drawable.location_icon);
                    holder.imageView.setBackgroundResource(R.drawable.round_back_location);
                    holder.textView.setText("Geo / Location");

                    String getLatitude = getData.getString("latitude");
                    String getLongitude = getData.getString("longitude");
                    holder.data.setText("Latitude: " + getLatitude + "\nLongitude: " + getLongitude);

                } else if (list.getType() == 6) {
                    holder.imageView.setImageResource(R.drawable.message_icon);
                    holder.imageView.setBackgroundResource(R.drawable.round_back_message);
                    holder.textView.setText("Message / SMS");
                    // Only the message field is shown for generated SMS rows, unlike scanned ones,
                    // which also show the number.
                    holder.data.setText(getData.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Set after the try, so the row stays tappable even when reading the JSON failed.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openGenerateQrDetails(list);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Counts the list passed at construction, so any change to it is reflected here.
        return historyLists.size();
    }

    /**
     * Caches the icon, title, data text and clickable root of one row, so binding does no view
     * lookups.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView textView, data;
        private final RelativeLayout rootLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.imageView);
            textView = itemView.findViewById(R.id.textView);
            data = itemView.findViewById(R.id.dataTextView);
            rootLayout = itemView.findViewById(R.id.rootLayout);
        }
    }

    /**
     * The image string reaches GeneratedQRDetails through MemoryData under the "image_data" key
     * rather than as an Intent extra, so that screen must read the same key; it is saved before
     * the activity starts.
     */
    private void openGenerateQrDetails(HistoryList historyList) {
        MemoryData.saveData("image_data", historyList.getGeneratedQRImage(), context);
        Intent intent = new Intent(context, GeneratedQRDetails.class);
        context.startActivity(intent);
    }

    /**
     * Always sends the type and date, plus the raw, unsplit data string under a key chosen by the
     * type; for example, type 9 puts it under "wifi". A type outside these eight codes sends only
     * type and date_time.
     */
    private void openScannedDetails(HistoryList historyList) {
        int type = historyList.getType();
        Intent intent = new Intent(context, ScannedQrDetails.class);
        intent.putExtra("type", type);
        intent.putExtra("date_time", historyList.getDate());
        if (type == 8) {
            intent.putExtra("url", historyList.getData());
        } else if (type == 7) {
            intent.putExtra("text", historyList.getData());
        } else if (type == 1) {
            intent.putExtra("contact", historyList.getData());
        } else if (type == 4) {
            intent.putExtra("phone", historyList.getData());
        } else if (type == 2) {
            intent.putExtra("email", historyList.getData());
        } else if (type == 6) {
            intent.putExtra("sms", historyList.getData());
        } else if (type == 9) {
            intent.putExtra("wifi", historyList.getData());
        } else if (type == 10) {
            intent.putExtra("geo", historyList.getData());
        }
        // Starts the activity from the adapter's context, not from the row's view.
        context.startActivity(intent);
    }
}
