/*
 * Fills a list from the Firebase realtime database. One list object is created here and shared by
 * the adapter and the value listener. Each change on the node rebuilds that same list in place and
 * then tells the adapter to redraw. The list must be mutated and never replaced, or the adapter
 * would go on showing the old one.
 */
package com.peltelor.amharatv.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.peltelor.amharatv.Adapters.MoreAppsAdapter;
import com.peltelor.amharatv.Models.MoreApps;
import com.peltelor.amharatv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the other apps under amhara_tv/more_apps, following the database as it changes.
 */
public class MoreAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        final List<MoreApps> apps = new ArrayList<>();
        final MoreAppsAdapter adapter = new MoreAppsAdapter(apps, this);
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        FirebaseDatabase.getInstance().getReference("amhara_tv").child("more_apps")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Clearing first makes each snapshot a full replacement, so a deleted
                        // child disappears and an unchanged one is not listed twice.
                        apps.clear();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            // Children are added in the order the snapshot gives them.
                            apps.add(child.getValue(MoreApps.class));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failure is only logged, and the list keeps whatever it showed last.
                        Log.d("MoreApps", databaseError.getMessage());
                    }
                });
    }
}
