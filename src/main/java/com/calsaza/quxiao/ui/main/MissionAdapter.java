/*
 * Shows a list of Mission items, one row each with an image, a title, a description and a status
 * badge, and lets the user accept a task by tapping its badge. onCreateViewHolder inflates the row
 * into a ContentViewHolder, and onBindViewHolder styles it from the mission's task_status.
 * Accepting a task posts to the server and, on success, sends a MissionRefresh event so that
 * MissionFragment reloads the list.
 */
package com.calsaza.quxiao.ui.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calsaza.quxiao.Event.MissionRefresh;
import com.calsaza.quxiao.R;
import com.calsaza.quxiao.model.Mission;
import com.calsaza.quxiao.model.Param;
import com.calsaza.quxiao.util.HttpUtil;
import com.calsaza.quxiao.util.Util;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MissionAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * The list is held by reference; MissionFragment.loadNextPage adds to this same list and then
     * calls notifyDataSetChanged.
     */
    private List<Mission> missions;

    public MissionAdapter(Context context, List<Mission> missions) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.missions = missions;
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return missions == null ? 0 : missions.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public ContentViewHolder createContentHolder(ViewGroup parent, int viewType) {
        View convertView = inflater.inflate(R.layout.adapter_mission, parent, false);
        return new ContentViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds because onCreateViewHolder only creates ContentViewHolder;
        // viewType is ignored.
        bindContentHolder((ContentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContentHolder(parent, viewType);
    }

    public void bindContentHolder(final ContentViewHolder holder, final int position) {
        // task_status arrives as a string and is parsed on every bind, so a non-numeric value
        // throws NumberFormatException. Status 0 gets a grey badge, 1 an orange badge on the
        // accept background, and 2 and 3 accent text on white; any other value skips the styling.
        switch (Integer.parseInt(missions.get(position).getTask_status())) {
            case 0:
                holder.img.setImageResource(R.mipmap.renwu_s_icon_1);
                holder.status.setBackgroundResource(R.mipmap.renwu_weidaoda_bt);
                holder.status.setText(missions.get(position).getTask_status_str());
                holder.status.setTextColor(context.getResources().getColor(R.color.qxgray));
                break;
            case 1:
                holder.img.setImageResource(R.mipmap.renwu_s_icon);
                holder.status.setBackgroundResource(R.mipmap.renwu_lingqu_bt);
                holder.status.setText(missions.get(position).getTask_status_str());
                holder.status.setTextColor(context.getResources().getColor(R.color.qxorange));
                break;
            case 2:
                holder.img.setImageResource(R.mipmap.renwu_s_icon);
                holder.status.setText(missions.get(position).getTask_status_str());
                holder.status.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.status.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                break;
            case 3:
                holder.img.setImageResource(R.mipmap.renwu_s_icon);
                holder.status.setText(missions.get(position).getTask_status_str());
                holder.status.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.status.setBackgroundColor(context.getResources().getColor(android.R.color.white));
                break;
            default:
                break;
        }
        holder.title.setText(missions.get(position).getTitle());
        holder.content.setText(missions.get(position).getDescription());
        // A new listener is set on every bind and captures this position, since holders are reused
        // for other rows.
        holder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is read again at click time; only status 1 leads to a request, and
                // other statuses ignore the tap.
                switch (Integer.parseInt(missions.get(position).getTask_status())) {
                    case 1:
                        acceptTask(missions.get(position).getId());
                        break;
                }
            }

            private void acceptTask(String taskID) {
                ArrayList<Param> params = new ArrayList<>();
                // The accepting user is the id stored in preferences, or null if none is stored.
                params.add(new Param("user_id", Util.getPreferences(context).getString("id", null)));
                params.add(new Param("task_id", taskID));
                HttpUtil.post("/api/TTask/acceptTask.html", new HttpUtil.ResultCallback<JSONObject>() {
                    @Override
                    public void onFailure(Request request, Exception e) {
                        Util.showToast(context, "网络连接失败");
                    }

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // This endpoint's result is read from errCode, whereas the user and
                            // task-list requests read code; errMsg is shown in both outcomes.
                            int code = response.getInt("errCode");
                            if (code == 0) {
                                Util.showToast(context, response.getString("errMsg"));
                                // Success only posts MissionRefresh; the row's own status text is
                                // not changed here and comes back with the reloaded list.
                                EventBus.getDefault().post(new MissionRefresh());
                            } else {
                                Util.showToast(context, response.getString("errMsg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
            }
        });
    }

    /**
     * The fields are package-private so that the view binder can assign them directly.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.img)
        ImageView img;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.content)
        TextView content;
        @BindView(R.id.status)
        TextView status;

        public ContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
