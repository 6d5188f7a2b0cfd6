/*
 * Binds a list of CommentModel objects to list rows, each showing the user name in a link color
 * followed by the bracketed time, with the comment content below. getView takes the holder from a
 * recycled row's tag, or inflates comment_list_item and fills a new holder through
 * initCommentAdapterHolder, so the two TextViews are looked up once per inflated row. The list is
 * held by reference and can be swapped with setCommentList.
 */
package com.brasanix.autogen.comment.ui.activity.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasanix.autogen.R;
import com.brasanix.autogen.base.model.CommentModel;
import com.brasanix.autogen.comment.ui.activity.adapter.holder.CommentListAdapterHolder;

import java.util.List;

public class CommentListAdapter extends BaseAdapter{
	private Context context;
	private List<CommentModel> commentList;
	private LayoutInflater inflater;
	
	public CommentListAdapter(Context context, List<CommentModel> commentList){
		this.context = context;
		this.commentList = commentList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return commentList.size();
	}

	@Override
	public CommentModel getItem(int position) {
		return commentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids come from each model's id, not from the row position.
		return commentList.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentModel commentModel = commentList.get(position);
		CommentListAdapterHolder holder;
		
		if(convertView!=null){
			holder = (CommentListAdapterHolder) convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder = new CommentListAdapterHolder();
			convertView.setTag(holder);
			initCommentAdapterHolder(convertView, holder);
		}
		
		// Covers a recycled view whose tag holds no holder: a fresh row is inflated instead of
		// reusing it.
		if(holder==null){
			convertView = inflater.inflate(R.layout.comment_list_item, null);
			holder = new CommentListAdapterHolder();
			convertView.setTag(holder);
			initCommentAdapterHolder(convertView, holder);
		}
		String userName = commentModel.getUserName();
		// A null or empty user name clears the name view, so a recycled row does not show the
		// previous comment's name.
		if(userName!=null&&!userName.equals("")){
			// Example: user "Ann" with time "10:00" gives "Ann " plus the left bracket string,
			// "10:00" and the right bracket string.
			String nameString = userName+" "
			+ context.getString(R.string.left_bracket)
			+ commentModel.getTime()
					+ context.getString(R.string.rigth_bracket);
			SpannableStringBuilder style = new SpannableStringBuilder(nameString);
			try{
				// Colors only the name characters, 0 up to userName.length() (0 to 3 for "Ann");
				// if setSpan throws, the fallback colors just the first character.
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_link_color)), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}catch (Exception e) {
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.text_link_color)), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			
			holder.getUserNameView().setText(style);
		}else{
			holder.getUserNameView().setText("");
		}
		// Content is set on every bind, so a recycled row never keeps the earlier comment's text.
		holder.getContentView().setText(commentModel.getContent());

		return convertView;
	}

	private void initCommentAdapterHolder(View convertView, CommentListAdapterHolder holder) {
		holder.setUserNameView((TextView) convertView.findViewById(R.id.userName));
		holder.setContentView((TextView) convertView.findViewById(R.id.content));
	}
	
	public List<CommentModel> getCommentList() {
		return commentList;
	}

	/**
	 * Only swaps the reference; the ListView shows the new list after notifyDataSetChanged is
	 * called on this adapter.
	 */
	public void setCommentList(List<CommentModel> tempList) {
		this.commentList = tempList;
	}

}
