/*
 * Wraps a picker layout found inside a root view and exposes its icon, caption and spinner through
 * small setters. Both constructors end in the three-argument one. The spinner is looked up once
 * and kept, while the icon and caption views are looked up again on each call. Content comes
 * either from a string array or from an array resource, and selection is read and written by
 * index.
 */
package braredex.gui.util;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import braredex.gui.R;

/**
 * A picker layout (icon, caption, spinner) included under viewId.
 */
public class PickerParser
{
	private Activity activity;
	private View root;
	private Spinner spinner;
	
	public PickerParser(Activity activity, int viewId)
	{
		// The decor view spans the whole window, so any picker in the activity's layout can be
		// found.
		this(activity, activity.getWindow().getDecorView(), viewId);
	}
	
	public PickerParser(Activity activity, View root, int viewId)
	{
		this.activity = activity;
		// If viewId is not in the tree, root is null and the spinner lookup on the next line
		// throws NullPointerException.
		this.root = root.findViewById(viewId);
		this.spinner = (Spinner)this.root.findViewById(R.id.spinner);
	}
	
	public void setIconResource(int resId)
	{
		((ImageView)root.findViewById(R.id.icon)).setImageResource(resId);
	}
	
	public void setCaption(String caption)
	{
		((TextView)root.findViewById(R.id.caption)).setText(caption);
	}
	
	public void setCaptionResource(int resId)
	{
		setCaption(activity.getString(resId));
	}
	
	public void setContentArray(String[] items)
	{
		// The same item layout is used for the closed spinner and for its drop-down rows.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.braredex_spinner_item, items);
		adapter.setDropDownViewResource(R.layout.braredex_spinner_item);
		spinner.setAdapter(adapter);
	}
	
	public void setContentResource(int arrayId)
	{
		setContentArray(activity.getResources().getStringArray(arrayId));
	}
	
	public void setSelectedItem(int position)
	{
		spinner.setSelection(position);
	}
	
	/**
	 * An index into the current items, or AdapterView.INVALID_POSITION (-1) when nothing is
	 * selected.
	 */
	public int getSelectedItem()
	{
		return spinner.getSelectedItemPosition();
	}
	
	public void setActionListener(AdapterView.OnItemSelectedListener listener)
	{
		spinner.setOnItemSelectedListener(listener);
	}
	
	/**
	 * Shows or hides the whole picker, not just the spinner.
	 */
	public void setVisibility(int visibility)
	{
		root.setVisibility(visibility);
	}
}
