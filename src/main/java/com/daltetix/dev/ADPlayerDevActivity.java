/*
 * Shows a fixed list of sample videos and opens the ad player screen with the address of whichever
 * sample is tapped. getSamples builds the list, the ArrayAdapter shows each Sample as a row, and
 * the click handler uses the tapped position to look up the matching Sample in that same list and
 * read its url.
 */
package com.daltetix.dev;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.daltetix.R;
import com.daltetix.pages.ad.ADPlayerActivity;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

public class ADPlayerDevActivity extends AppCompatActivity {

    ListView listView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player_ad);

        listView = (ListView) findViewById(R.id.lv);

        // Declared final so the anonymous click listener can read it. The adapter and the listener
        // share this one list, so a tapped position maps straight to the Sample shown in that row.
        final List<Sample> samples = getSamples();
        ArrayAdapter<Sample> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                samples);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Sample sample = samples.get(position);
                Intent intent = new Intent(getApplicationContext(), ADPlayerActivity.class);
                // Only the url is sent in the intent, under the "video_url" extra key; the name
                // serves only as the row label.
                intent.putExtra("video_url", sample.url);
                startActivity(intent);
            }
        });
    }

    /**
     * Static and keeps no state, so every call builds a new list of two items.
     */
    public static List<Sample> getSamples() {
        List<Sample> items = new ArrayList<Sample>();
        items.add(new Sample("1541054937462925,mp4", "https://images.example/mv/1541054937462925.mp4"));
        items.add(new Sample("1541054664507159.mp4",
                "https://images.example/mv/1541054664507159.mp4"));
        return items;
    }

    public static class Sample {
        public String name;
        public String url;

        public Sample(String name, String url) {
            this.name = name;
            this.url = url;
        }

        @Override
        public String toString() {
            // ArrayAdapter with simple_list_item_1 shows the toString of each item, so each row
            // shows the name and not the url.
            return name;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Passes each change in this window's focus to the Matrix tracer's AppMethodBeat.
        AppMethodBeat.at(this,hasFocus);
    }
}
