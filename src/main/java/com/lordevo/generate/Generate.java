/*
 * Shows the generator categories as a two-column grid of cards. onCreateView inflates the layout,
 * and onViewCreated then finds the RecyclerView, rebuilds the fixed list of eight GenerateList
 * entries and hands it to a GenerateAdapter. Tapping a card opens that category's details dialog.
 * The list field is the only state the fragment keeps between view recreations.
 */
package com.lordevo.generate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordevo.R;

import java.util.ArrayList;
import java.util.List;

public class Generate extends Fragment {

    /**
     * Cleared and filled in onViewCreated, so a view recreated on the same instance lists the
     * eight categories once.
     */
    private final List<GenerateList> generateLists = new ArrayList<>() ;

    public Generate() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_generate, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This setup runs here rather than in onCreateView because the inflated view tree is
        // already returned and the fragment is attached, so requireContext() has a context to
        // return.
        RecyclerView generateRecyclerView = view.findViewById(R.id.generateRecyclerView);
        generateRecyclerView.setHasFixedSize(true);
        // A span count of 2 lays the eight cards out in four rows.
        generateRecyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));

        generateLists.clear();
        // GenerateDetailsDialog.onCreate matches each name exactly to choose its input fields, so
        // a name changed here opens a dialog with only the button.
        GenerateList textList = new GenerateList("Text", R.drawable.text_icon, R.drawable.round_back_text);
        generateLists.add(textList);
        GenerateList websiteList = new GenerateList("Website", R.drawable.website_icon, R.drawable.round_back_website);
        generateLists.add(websiteList);
        GenerateList contactList = new GenerateList("Contact", R.drawable.contact_icon, R.drawable.round_back_contact);
        generateLists.add(contactList);
        GenerateList  phoneList= new GenerateList("Phone Number", R.drawable.phone_icon, R.drawable.round_back_mobile);
        generateLists.add(phoneList);
        GenerateList messageList = new GenerateList("Message", R.drawable.message_icon, R.drawable.round_back_message);
        generateLists.add(messageList);
        GenerateList emailList = new GenerateList("Email", R.drawable.email_icon, R.drawable.round_back_email);
        generateLists.add(emailList);
        GenerateList wifiList = new GenerateList("WiFi", R.drawable.wifi_icon, R.drawable.round_back_wifi);
        generateLists.add(wifiList);
        GenerateList locationList = new GenerateList("Location", R.drawable.location_icon, R.drawable.round_back_location);
        generateLists.add(locationList);

        // The adapter stores this same list object, so a later change to the list needs an adapter
        // notification before it shows.
        GenerateAdapter generateAdapter = new GenerateAdapter(generateLists, requireContext());
        generateRecyclerView.setAdapter(generateAdapter);
    }
}
