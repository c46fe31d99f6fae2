/*
 * A spinner that, when tapped, opens a SearchableListDialog of its adapter's items instead of the
 * normal dropdown. It can also take a hint from the hintText attribute. While a hint is set and
 * the user has picked nothing (_isDirty false), getSelectedItem returns null and
 * getSelectedItemPosition returns -1, whatever the spinner displays, and the caller's adapter is
 * held in _arrayAdapter. The first pick from the dialog installs that adapter directly, and every
 * pick sends the city name to RegisterFragment if an instance exists.
 */
package com.valtebex.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;

public class CitySearchableSpinner extends AppCompatSpinner  implements
        View.OnTouchListener, SearchableListDialog.SearchableItem {
    /**
     * The position reported while the hint is still in effect.
     */
    public static final int NO_ITEM_SELECTED = -1;
    /**
     * Text of the item most recently picked in the dialog.
     */
    public String cityName;
    private Context _context;
    /**
     * The items passed to the dialog. The list is cleared and refilled in place, never replaced.
     */
    private List _items;
    private boolean _isDirty;
    private SearchableListDialog _searchableListDialog;
    private ArrayAdapter _arrayAdapter;
    /**
     * Makes the next setAdapter call pass the hint adapter through unchanged; that call then
     * clears the flag.
     */
    private boolean _isFromInit;
    private String _strHintText;

    public CitySearchableSpinner(Context context) {
        super(context);
        _context = context;
        init();
    }

    public CitySearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        _context = context;

        // Only the hintText attribute is read. It is read before init so that init can see the
        // hint.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchableSpinner);
        for (int i = 0; i < a.getIndexCount(); i++) {
            int attr = a.getIndex(i);
            switch(attr)
            {
                case R.styleable.SearchableSpinner_hintText:
                    _strHintText = a.getString(attr);
                    break;
            }
        }
        a.recycle();
        init();
    }

    public CitySearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        _context = context;
        init();
    }

    private void init() {
        _items = new ArrayList<>();
        _searchableListDialog = SearchableListDialog.newInstance(_items);
        _searchableListDialog.setOnSearchableItemClickListener(this);
        setOnTouchListener(this);

        _arrayAdapter = (ArrayAdapter) getAdapter();

        if (!TextUtils.isEmpty(_strHintText)) {
            ArrayAdapter adapter = new ArrayAdapter(_context, android.R.layout.simple_list_item_1,new String[] {_strHintText});
            // The flag is set before setAdapter so the override below does not treat the hint
            // adapter as real data.
            _isFromInit = true;
            setAdapter(adapter);
        }
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found, because the dialog needs its
     * fragment manager. If there is no Activity it returns null, and the show call at 598 then
     * throws.
     */
    private Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity)cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper)cont).getBaseContext());
        return null;
    }

    @Override
    public Object getSelectedItem() {
        if (!TextUtils.isEmpty(_strHintText) && !_isDirty)
            return null;
        return super.getSelectedItem();
    }

    @Override
    public int getSelectedItemPosition() {
        if (!TextUtils.isEmpty(_strHintText) && !_isDirty)
            return NO_ITEM_SELECTED;
        return super.getSelectedItemPosition();
    }

    @Override
    public void onSearchableItemClicked(Object item, int position) {
        // The selection index comes from the item's place in _items.
        setSelection(_items.indexOf(item));
        if (!_isDirty)
        {
            _isDirty = true;
            // Installing the real adapter resets the selection, so the selection is set again
            // right after.
            setAdapter(_arrayAdapter);
            setSelection(_items.indexOf(item));
        }

        // The city name is read from the adapter at the position the dialog reported.
        cityName = getItemAtPosition(position).toString();
        if(RegisterFragment.getInstance() != null){
            RegisterFragment.getInstance().updateCityValue(cityName);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Acts only when the finger lifts and a real adapter exists. _items is refilled from that
        // adapter so the dialog shows current data.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (_arrayAdapter != null) {
                _items.clear();
                for (int i = 0; i < _arrayAdapter.getCount(); i++) {
                    _items.add(_arrayAdapter.getItem(i));
                }
                _searchableListDialog.show(scanForActivity(_context).getFragmentManager(), "TAG");
            }
        }
        // Returning true consumes every touch, so the default dropdown never opens.
        return true;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        if (!_isFromInit)
        {
            _arrayAdapter = (ArrayAdapter) adapter;
            // With a hint pending, the spinner displays a copy of the items while _arrayAdapter
            // keeps the caller's adapter for the first pick.
            if (!TextUtils.isEmpty(_strHintText) && !_isDirty)
            {
                _items.clear();
                for (int i = 0; i < adapter.getCount(); i++)
                    _items.add(adapter.getItem(i));
                adapter = new ArrayAdapter(_context,android.R.layout.simple_list_item_1, _items);
            }

        }
        else
            _isFromInit = false;
        super.setAdapter(adapter);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

}
