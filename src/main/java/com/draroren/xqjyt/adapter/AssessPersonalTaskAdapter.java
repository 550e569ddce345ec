/*
 * Shows a list of personal tasks as rows, each with a name, a date, a class name and a check
 * button. RecyclerView asks for holders through onCreateViewHolder, which inflates the statistics
 * row layout. It asks for content through onBindViewHolder, which fills the row from the task at
 * that position. Tapping the button opens AssessmentAddTaskActivity with taskType 2 and the task's
 * id.
 */
package com.draroren.xqjyt.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.AssessmentAddTaskActivity;
import com.draroren.xqjyt.entity.AssessPersonalTaskBean;

import java.util.List;

public class AssessPersonalTaskAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Kept by reference, so changes to the caller's list show only after the adapter is notified.
	 */
	private List<AssessPersonalTaskBean.PersonalTask> tasks;
	private Context context;

	public AssessPersonalTaskAdapter(Context context, List<AssessPersonalTaskBean.PersonalTask> dataList) {
		this.context = context;
		this.tasks = dataList;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindTask((ViewHolder) holder, position);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the view shows no rows instead of failing.
		return tasks == null ? 0 : tasks.size();
	}

	public ViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.rv_statistics_item, parent, false);
		return new ViewHolder(view);
	}

	public void bindTask(ViewHolder holder, int position) {
		// Final so the click listener below can capture the task for this row.
		final AssessPersonalTaskBean.PersonalTask task = tasks.get(position);
		holder.mTvPersonalTaskName.setText(task.getMywork_name());
		holder.mTvPersonalTaskTime.setText(task.getMywork_date());
		holder.mTvPersonalTaskCategory.setText(task.getClass_name());
		holder.mBtnCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AssessmentAddTaskActivity.class);
				intent.putExtra("taskType", 2);
				intent.putExtra("taskId", task.getId());
				context.startActivity(intent);
			}
		});
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		@BindView(R.id.tv_assess_statistics_name)
		TextView mTvPersonalTaskName;
		@BindView(R.id.tv_assess_statistics_job)
		TextView mTvPersonalTaskTime;
		@BindView(R.id.tv_assess_statistics_average_score)
		TextView mTvPersonalTaskCategory;
		@BindView(R.id.btn_check)
		Button mBtnCheck;

		public ViewHolder(View itemView) {
			super(itemView);
			// Fills the @BindView fields from itemView; the fields stay null until this runs.
			ButterKnife.bind(this, itemView);
		}
	}
}
