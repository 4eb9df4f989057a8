/*
 * Base for screens that list sections as a tile grid. onCreate runs the base setup, which inflates
 * dashboard_main, then connects the recycler to a column layout and a TileAdapter over
 * getActivityClasses(). A tap on a tile comes back through onItemClick, which builds the explicit
 * intent and starts it through ActivityLauncher.
 */
package com.mivorio.dev637672.app699100;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A grid of tiles, one for each of getActivityClasses(), each titled with that activity's
 * manifest label. A tap starts the activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity implements ItemClickListener {
    protected DetachingRecyclerView recyclerView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupActivity();
        // This must follow setupActivity: before setContentView the recycler does not exist and
        // this lookup returns null.
        recyclerView = findViewById(R.id.recycler);
        // Two columns in portrait; ColumnGridLayoutManager adds columns on wider screens.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recyclerView.setAdapter(new TileAdapter());
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.dashboard_main);
    }

    @Override
    public void onItemClick(int position) {
        // Entries are names relative to the package.
        ActivityLauncher.start(this, new Intent().setClassName(this,
                getPackageName() + "." + getActivityClasses()[position]));
    }

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The class list is read once, when the adapter is built, so the item count and the
         * binding always agree.
         */
        private final String[] activityClasses = getActivityClasses();

        @Override
        public int getItemCount() {
            return activityClasses.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(getLayoutInflater()
                    .inflate(R.layout.dashboard_tile, parent, false)) {
            };
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, not captured at bind time, so a recycled
                    // holder reports the item it now shows.
                    onItemClick(holder.getAdapterPosition());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PackageManager packageManager = getPackageManager();
            ComponentName component = new ComponentName(getPackageName(),
                    getPackageName() + "." + activityClasses[position]);
            // dashboard_tile must inflate to a TextView for these casts. loadLabel returns the
            // activity's manifest label, or the application's label when the activity has none.
            try {
                ((TextView) holder.itemView).setText(
                        packageManager.getActivityInfo(component, 0).loadLabel(packageManager));
            } catch (PackageManager.NameNotFoundException e) {
                ((TextView) holder.itemView).setText(component.getShortClassName());
            }
        }
    }
}
