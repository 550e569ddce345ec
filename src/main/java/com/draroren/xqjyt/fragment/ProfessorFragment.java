/*
 * Shows one expert's page. The avatar loads at once from the picture URL in the arguments. The
 * name and introduction are fetched in the background by the expert id and set when the reply
 * arrives. onCreateView reads both arguments, so the fragment has to be built through newInstance.
 */
package com.draroren.xqjyt.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.VideoQuestionApi;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家推荐的一页：头像、姓名和简介
 */
public class ProfessorFragment extends BaseFragment {
    private TextView nameText;
    private TextView infoText;

    public static ProfessorFragment newInstance(int id, String professorPic) {
        ProfessorFragment fragment = new ProfessorFragment();
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("pic", professorPic);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.professor_fg, container, false);
        // The default avatar shows until the picture loads.
        Picasso.with(context).load(getArguments().getString("pic")).placeholder(R.drawable.default_avatar)
                .into((ImageView) view.findViewById(R.id.iv_professor));
        nameText = view.findViewById(R.id.tv_professor_name);
        infoText = view.findViewById(R.id.tv_professor_info);
        final VideoQuestionApi api = new VideoQuestionApi(currentLanguage());
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs off the main thread with the saved teacher id and password, which are empty
                // strings when none are stored.
                return api.getExpertInfo(LoginPrefs.prefs.getString("teacherid", ""),
                        LoginPrefs.prefs.getString("teacherpwd", ""), "" + getArguments().getInt("id"));
            }

            @Override
            protected void onPostExecute(String result) {
                // A null reply from the API counts as a network failure.
                if (result == null) {
                    showToast(R.string.network_connection_error);
                    return;
                }
                try {
                    // getJSONObject throws when data is missing or not an object. The exception is
                    // caught, so such a reply leaves both texts unchanged instead of crashing.
                    JSONObject data = new JSONObject(result).getJSONObject("data");
                    nameText.setText(data.optString("expertname"));
                    infoText.setText(data.optString("expertinfo"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.execute();
        return view;
    }
}
