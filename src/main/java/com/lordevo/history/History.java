/*
 * Fragment that lists past QR codes in two tabs, scanned and generated, read from the JSON arrays
 * that MemoryData keeps in "scanned.txt" and "generated.txt". selectType sets the shared
 * selectedType, highlights one tab and calls getHistory, which rebuilds historyLists and sets a
 * new HistoryAdapter on the RecyclerView. When a tab has no entries, an empty-state panel is
 * shown; its button either opens ScanView or switches MainActivity to fragment 1, depending on the
 * selected tab. Generated entries are the records GeneratedView appends, with type, date_time,
 * data and qr_image.
 */
package com.lordevo.history;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordevo.MainActivity;
import com.lordevo.MemoryData;
import com.lordevo.R;
import com.lordevo.ScanView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History extends Fragment {

    private RecyclerView historyRecyclerView;
    /**
     * One list instance is reused: getHistory clears and refills it before handing it to a new
     * adapter.
     */
    private final List<HistoryList> historyLists = new ArrayList<>();
    /**
     * 0 means scanned and 1 means generated; it outlives the view, so a recreated view reopens the
     * last chosen tab.
     */
    private int selectedType = 0;
    private TextView scannedTV, generatedTV;
    private View scannedView, generatedView;
    private MainActivity mainActivity;
    private LinearLayout noDataLayout;
    private TextView noDataTitle, noDataDetails;
    private AppCompatButton noDataActionBtn;

    public History() {
        // Required empty public constructor
    }

    /**
     * mainActivity is only set through this constructor; when the system recreates the fragment
     * with the empty one, it stays null, so the "Create QR Code" action asks the hosting activity.
     */
    public History(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout scannedLayout = view.findViewById(R.id.scannedLayout);
        LinearLayout generatedLayout = view.findViewById(R.id.generatedLayout);
        noDataLayout = view.findViewById(R.id.noDataLayout);
        noDataTitle = view.findViewById(R.id.noDataTitle);
        noDataDetails = view.findViewById(R.id.noDataDetails);
        noDataActionBtn = view.findViewById(R.id.noDataActionBtn);

        scannedTV = view.findViewById(R.id.scannedTV);
        generatedTV = view.findViewById(R.id.generatedTV);
        scannedView = view.findViewById(R.id.scannedView);
        generatedView = view.findViewById(R.id.generatedView);

        historyRecyclerView = view.findViewById(R.id.historyRecyclerView);
        // Row height does not depend on adapter content.
        historyRecyclerView.setHasFixedSize(true);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));

        // Called after every view lookup, because selectType and getHistory write to those views.
        selectType(selectedType);

        noDataActionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's purpose follows the current tab: scanning for the scanned tab,
                // switching to the creation fragment for the generated tab.
                if (selectedType == 0) {
                    startActivity(new Intent(requireContext(), ScanView.class));
                } else {
                    ((MainActivity) requireActivity()).selectFragment(1);
                }
            }
        });

        scannedLayout.setOnClickListener(v -> selectType(0));
        generatedLayout.setOnClickListener(v -> selectType(1));
    }

    /**
     * The "[]" default makes a missing file act as an empty history and show the empty-state
     * panel. In the scanned branch the numeric type picks both the label and the key that holds
     * the text, e.g. {"type":4,"phone":"123"} becomes "Phone Number" with "123". An unmatched code
     * still adds a row, with an empty name and data.
     */
    private void getHistory(String type) {
        historyLists.clear();
        try {
            if (type.equals("scanned")) {
                String memoryData = MemoryData.getData("scanned.txt", "[]", requireContext());
                JSONArray jsonArray = new JSONArray(memoryData);

                for (int i = 0; i < jsonArray.length(); i++) {
                    int getType = jsonArray.getJSONObject(i).getInt("type");
                    String getDateTime = jsonArray.getJSONObject(i).getString("date_time");

                    String getName = "";
                    String data = "";
                    if (getType == 8) {
                        getName = "Website";
                        data = jsonArray.getJSONObject(i).getString("url");
                    } else if (getType == 7) {
                        getName = "Text";
                        data = jsonArray.getJSONObject(i).getString("text");
                    } else if (getType == 1) {
                        getName = "Contact";
                        data = jsonArray.getJSONObject(i).getString("contact");
                    } else if (getType == 4) {
                        getName = "Phone Number";
                        data = jsonArray.getJSONObject(i).getString("phone");
                    } else if (getType == 6) {
                        getName = "Message / SMS";
                        data = jsonArray.getJSONObject(i).getString("sms");
                    } else if (getType == 9) {
                        getName = "WIFI";
                        data = jsonArray.getJSONObject(i).getString("wifi");
                    } else if (getType == 10) {
                        getName = "Geo / Location";
                        data = jsonArray.getJSONObject(i).getString("geo");
                    } else if (getType == 2) {
                        getName = "Email";
                        data = jsonArray.getJSONObject(i).getString("email");
                    }

                    // Scanned rows use the constructor that takes a plain data string.
                    HistoryList historyList = new HistoryList(type, getName, getType, getDateTime, data);
                    historyLists.add(historyList);
                }

                if (historyLists.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataTitle.setText("No Data Found");
                    noDataDetails.setText("You haven't scanned any QR Code Yet. Please scan by clicking below button.");
                    noDataActionBtn.setText("Scan QR Code");
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }

            } else {
                String memoryData = MemoryData.getData("generated.txt", "[]", requireContext());
                JSONArray jsonArray = new JSONArray(memoryData);

                for (int i = 0; i < jsonArray.length(); i++) {
                    int getType = jsonArray.getJSONObject(i).getInt("type");
                    String getDateTime = jsonArray.getJSONObject(i).getString("date_time");

                    // Generated rows keep the original input object and the Base64 PNG, so the
                    // adapter can rebuild the details and the image.
                    JSONObject data = jsonArray.getJSONObject(i).getJSONObject("data");
                    String generatedQrImage = jsonArray.getJSONObject(i).getString("qr_image");

                    // Generated rows use the overload that takes a JSONObject and the image
                    // string.
                    HistoryList historyList = new HistoryList(type, data, getType, getDateTime, generatedQrImage);

                    historyLists.add(historyList);
                }

                if (historyLists.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataTitle.setText("No Data Found");
                    noDataDetails.setText("You haven't create any QR Code yet. Please click below button to create a QR Code.");
                    noDataActionBtn.setText("Create QR Code");
                } else {
                    noDataLayout.setVisibility(View.GONE);
                }
            }

            // A fresh adapter is attached on every load, so switching tabs needs no change
            // notifications.
            HistoryAdapter historyAdapter = new HistoryAdapter(historyLists, requireContext());
            historyRecyclerView.setAdapter(historyAdapter);

        } catch (JSONException e) {
            // A missing key or malformed file stops the load here, before any adapter is set, so
            // the RecyclerView keeps whatever it showed before.
            e.printStackTrace();
        }
    }

    /**
     * Both tabs are dimmed before one is highlighted, so only the chosen tab has dark text and a
     * visible indicator.
     */
    private void selectType(int position) {
        selectedType = position;

        deselectFields();
        if (position == 0) {
            getHistory("scanned");
            scannedTV.setTextColor(Color.parseColor("#000000"));
            scannedView.setVisibility(View.VISIBLE);
        } else {
            getHistory("generated");
            generatedTV.setTextColor(Color.parseColor("#000000"));
            generatedView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets both labels to the faded color and hides both underline views; selectType then restores
     * the active tab.
     */
    private void deselectFields() {
        scannedTV.setTextColor(Color.parseColor("#4D000000"));
        generatedTV.setTextColor(Color.parseColor("#4D000000"));
        generatedView.setVisibility(View.GONE);
        scannedView.setVisibility(View.GONE);
    }
}
