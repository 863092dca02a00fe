/*
 * Runs the first step of binding a bank card: the user confirms the holder name and enters a card
 * number, and a wallet request returns a card record for the next step. onAttach takes the host
 * activity as the PayListener and reads its PayParam extra. Text watchers enable the next button
 * only while both fields have text. The card number is typed in NumberInputActivity and written
 * back in onActivityResult. On success the returned card, with the typed holder name, is stored in
 * payParam, and the listener starts BindCardFragment with it.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.MyCard;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.model.PayParam.PAYTYPE;
import com.raltator.jobnowchina.model.Resp.BindcardStep1Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;
import com.raltator.jobnowchina.ui.activity.wallet.NumberInputActivity;
import com.raltator.jobnowchina.ui.activity.wallet.PayListener;
import com.raltator.jobnowchina.ui.widget.ListCellEditView;
import com.raltator.jobnowchina.util.AccountUtils;
import com.raltator.jobnowchina.util.Logger;

public class BindBasicFragment extends ActivityFragment implements TextWatcher, View.OnClickListener {

    static final String TAG = BindBasicFragment.class.getSimpleName();

    PayListener listener;
    User currentUser;
    ListCellEditView cellEditView;
    ListCellEditView cardHolderCellEditView;
    Button confirm;

    /**
     * This is one shared instance in a static field. newInstance returns the same fragment until
     * it is destroyed, so its fields persist between uses.
     */
    static BindBasicFragment fragment;


    PayParam payParam ;

    public static BindBasicFragment newInstance() {
        if (fragment == null) {
            fragment = new BindBasicFragment();
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_card_basic;
    }

    @Override
    public void afterTextChanged(Editable s) {
        checkInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement PayListener, or this cast throws ClassCastException
        // during attach.
        listener = (PayListener) context;


        Activity activity = (Activity) context;
        // PayParam carries the pay type and the bound card between steps; when it is missing, the
        // flow cannot go on and the host activity is finished.
        payParam = (PayParam) activity.getIntent().getSerializableExtra("PayParam");
        if (payParam == null)
            getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug(TAG, " --- onAttach -----");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    private void initView() {
        currentUser = User.getUser();
        cardHolderCellEditView = (ListCellEditView) getView(R.id.cardHolder);
        // For a person user, the holder name is locked to the authenticated name filled in below;
        // other users can edit it.
        if (currentUser.isPerson()) {
            cardHolderCellEditView.getTextView().setEnabled(false);
        }
        cardHolderCellEditView.getTextView().setText(currentUser.authedName);


        cellEditView = (ListCellEditView) getView(R.id.amount);
        confirm = (Button) getView(R.id.next);
        confirm.setOnClickListener(this);
        // Both the card number and holder name fields have this watcher, so edits to either re-run
        // checkInput.
        cellEditView.getTextView().addTextChangedListener(this);
        cardHolderCellEditView.getTextView().addTextChangedListener(this);
        // The card number is typed in NumberInputActivity, which shows it in groups of four.
        cellEditView.getTextView().setFocusable(false);
        cellEditView.getTextView().setOnClickListener(this);
    }

    protected void checkInput() {
        // For example, a filled holder name with an empty card number gives false and disables
        // next; once a number comes back from NumberInputActivity, the watcher fires and enables
        // the button.
        boolean valid = cellEditView.getTextView().length() > 0 && cardHolderCellEditView.getTextView().length() > 0;
        confirm.setEnabled(valid);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the shared instance clears the static field, so destroying a BindBasicFragment
        // built directly with the constructor leaves the shared one in place.
        if (fragment == this) {
            fragment = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.debug(TAG, " --- onHiddenChanged -----");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                confirm();
                break;
            case R.id.cell_text:
                // The current text is passed in so the input screen starts from what was already
                // entered; request code 1 is not checked when the result comes back.
                startActivityForResult(new Intent(getActivity(), NumberInputActivity.class)
                        .putExtra(getString(R.string.ed_txt), cellEditView.getTextView().getText().toString()), 1);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled input screen or null data leaves the card number unchanged; a returned
        // string replaces it and triggers checkInput through the watcher.
        if (resultCode == Activity.RESULT_OK && data != null)
            cellEditView.getTextView().setText(data.getStringExtra(getString(R.string.ed_txt)));
    }


    private void confirm() {

        final String name = cardHolderCellEditView.getTextView().getText().toString();
        // An empty field shows its own hint as the toast, so the hint also serves as the error
        // prompt. The checks run in order: holder name, then card number, then the AccountUtils
        // card-number rule.
        if (TextUtils.isEmpty(name)) {
            toast(cardHolderCellEditView.getTextView().getHint().toString());
            return;
        }

        final String cardNo = cellEditView.getTextView().getText().toString();
        if (TextUtils.isEmpty(cardNo)) {
            toast(cellEditView.getTextView().getHint().toString());
            return;
        }

        if(!AccountUtils.isValidCardNo(cardNo)){
            toast(getString(R.string.input_card_pls5));
            return;
        }

        showLoading(getResources().getString(R.string.loading));

        JSHttp http = new JSHttp();
        http.putToBody("cardNo", cardNo);
        http.putToBody("holderName", name);
        http.post("/wallet/bindCardStep1", BindcardStep1Resp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                // The loading indicator is dismissed before the result is checked, so it also goes
                // away on failure.
                hideLoading();

                if (response.success) {
                    BindcardStep1Resp resp = (BindcardStep1Resp) response;
                    if(resp == null)
                        return ;
                    MyCard myCard = resp.card;
                    // The typed holder name is written into the returned card so the next step has
                    // both the server's card data and the name the user confirmed.
                    myCard.setCardHoldName(name);
                    payParam.card = myCard;
                    listener.startFragment(new BindCardFragment(),payParam);



                }
                // This runs for both outcomes, so the server message is also shown after a success
                // that has already started the next step.
                toast(response.msg);
                Logger.debug("", "" + response.msg);
            }
        });


    }


    @Override
    public void onResume() {
        super.onResume();

        Logger.debug(TAG, " --- onResume -----");
        String title = getString(R.string.title_card);

        // NEWCARD shows the add-card title and every other pay type keeps the generic card title;
        // the title is set on the activity again on each resume.
        if (payParam.getPayTypeEnum() == PAYTYPE.NEWCARD) {
            title = getString(R.string.card_add);
        }

        listener.setActivityTitle(title);


    }


}
