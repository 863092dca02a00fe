/*
 * Collects a transaction password, keeps submit disabled while the field is empty, and hands the
 * encrypted value to a caller-supplied callback. hint must be set before onCreateView, because it
 * is copied into the label only there, and setCallback must be called before the user can tap
 * submit.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.common.ValueCallback;
import com.raltator.jobnowchina.ui.widget.ListCellView;
import com.raltator.jobnowchina.util.DisplayUtils;

public class InputPasswordFragment extends BaseFragment implements
    TextWatcher, View.OnClickListener {

  Button submitButton;
  ListCellView passwordView;
  TextView textView;
  ValueCallback<String> callback;
  public String hint;

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Only this TextWatcher method does work: one character enables submit, clearing the field
    // disables it again.
    submitButton.setEnabled(s.length() > 0);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_input_password, container, false);

    passwordView = (ListCellView)view.findViewById(R.id.password);
    passwordView.getTitleView().setText(R.string.trans_pwd);
    passwordView.setPasswrodInputType();
    passwordView.getTextView().addTextChangedListener(this);

    submitButton = (Button) view.findViewById(R.id.buttonSubmit);
    submitButton.setOnClickListener(this);
    
    textView = (TextView) view.findViewById(R.id.textView);
    textView.setText(hint);
    
    passwordView.getTextView().requestFocus();
    return view;
  }

  @Override
  public void onClick(View v) {
    String password = passwordView.getTextView().getText().toString();
    // The raw text never reaches the callback; encryptPassword combines it with the current user's
    // account first.
    password = DisplayUtils.encryptPassword(User.getUser().account, password);
    callback.onDone(password);
  }

  public void setCallback(ValueCallback<String> callback) {
    this.callback = callback;
  }
}
