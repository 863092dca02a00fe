/*
 * Lists MyCard payment choices with an icon, a title and a selection checkbox. Two reserved ids
 * get their own icons and show only the bank name. Every other card shows the bank name with its
 * last four digits.
 */
package com.raltator.jobnowchina.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.MyCard;

public class PayModeAdapter<T> extends BaseListAdapter<T> {
	
	 public PayModeAdapter(Context context) {
		 super(context);
	 }
	 
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
    	PayModeViewHolder holder = null;
        if (convertView == null) {
        	holder = new PayModeViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_pay_mode, null);
            
            holder.titleView = (TextView)convertView.findViewById(R.id.cell_title);
            holder.checkBox  = (ImageButton)convertView.findViewById(R.id.checkbox);
            holder.cardIcon = (ImageView)convertView.findViewById(R.id.avatar);
            
            convertView.setTag(holder);
        } else {
        	holder = (PayModeViewHolder) convertView.getTag();
        }
        
        MyCard c = (MyCard)getItem(position);
        
        holder.cardIcon.setBackgroundDrawable(null);
        
        String title = c.getBankName();
        if(c.getId() == -102){
        	holder.cardIcon.setBackgroundResource(R.drawable.ico_card_union);
        } else if(c.getId() == -101){
        	holder.cardIcon.setBackgroundResource(R.drawable.ico_card_ali);
        } else {
        	// For example, bank name "Bank" with last four "1234" gives "Bank(1234)".
        	title = c.getBankName() + "(" + c.getBankNumEnd4() + ")"; 
        	holder.cardIcon.setBackgroundResource(R.drawable.ico_default_card);
        }
        holder.titleView.setText(title);
        
        // A focusable button inside a list row would take the row's clicks. It is made
        // non-focusable, and the selection is shown through its selected state.
        holder.checkBox.setFocusable(false);
        holder.checkBox.setSelected(c.isSelected());
        
        return convertView;
    }
    
    
}
