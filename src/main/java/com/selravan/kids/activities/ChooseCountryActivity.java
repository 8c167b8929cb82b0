/*
 * Country picker list built from the country_codes string array; tapping a row returns that row's
 * dialling code and name to the caller and closes the screen.
 */
package com.selravan.kids.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.selravan.kids.base.BaseActivity;
import com.selravan.kids.xsl.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The country or region of a phone number. Started for a result (request codes 10000, 10011,
 * 10012); a choice returns result code 10001 with extras "number" (the dialling code, e.g. "+86")
 * and "name".
 */
public class ChooseCountryActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Row maps in array order; onItemClick indexes this list by position, so it must stay parallel
     * to the adapter's data.
     */
    private final List<Map<String, String>> countries = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
        initTitleBar(null, null, null, getString(R.string.choose_country_title));
        // each entry is "name:+code"
        for (String entry : getResources().getStringArray(R.array.country_codes)) {
            // Splits at the last colon, so a name may itself contain colons: "Name:+86" gives name
            // "Name" and number "+86". An entry with no colon gives -1, and substring(0, -1)
            // throws.
            int colon = entry.lastIndexOf(':');
            Map<String, String> country = new HashMap<>();
            country.put("name", entry.substring(0, colon));
            country.put("number", entry.substring(colon + 1));
            countries.add(country);
        }
        ListView list = (ListView) findViewById(R.id.country_lv);
        // Each map's "name" and "number" keys fill the name and number text views of a row, in
        // that order.
        list.setAdapter(new SimpleAdapter(this, countries, R.layout.item_choose_country,
                new String[]{"name", "number"}, new int[]{R.id.country_name_tv, R.id.country_number_tv}));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        data.putExtra("number", countries.get(position).get("number"));
        data.putExtra("name", countries.get(position).get("name"));
        // Leaving by back instead never sets this code, so callers get the default cancelled
        // result.
        setResult(10001, data);
        finish();
    }
}
