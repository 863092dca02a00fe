/*
 * Lets the user pay for a job, either from the wallet balance, through Alipay, with a bound bank
 * card or by adding a new card. On attach it reads a PayParam from the host intent and asks the
 * server for the amount due and the wallet balance. When the view is built it fills the list with
 * fixed Alipay and new-card entries plus the bound cards. On submit, the balance checkbox and the
 * chosen list entry (payMode) decide the route, and each route ends by calling
 * listener.setBackResult(true) on success. The balance route goes through BatchPayDialog, which
 * hands the password back via payCallBack.
 */
package com.raltator.jobnowchina.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.raltator.jobnowchina.adapter.PayModeAdapter;
import com.raltator.jobnowchina.alipay.AlipayHelper;
import com.raltator.jobnowchina.alipay.PayResult;
import com.raltator.jobnowchina.alipay.PayResultCallback;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.DisplayUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.http.BaseResponse;
import com.raltator.jobnowchina.http.JSHttp;
import com.raltator.jobnowchina.http.PostResponseListener;
import com.raltator.jobnowchina.model.MyCard;
import com.raltator.jobnowchina.model.PayParam;
import com.raltator.jobnowchina.model.Resp;
import com.raltator.jobnowchina.model.User;
import com.raltator.jobnowchina.ui.activity.ActivityFragment;
import com.raltator.jobnowchina.ui.activity.wallet.NewCardActivity;
import com.raltator.jobnowchina.ui.activity.wallet.PayListener;
import com.raltator.jobnowchina.ui.widget.BatchPayDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayFragment extends ActivityFragment implements View.OnClickListener, AdapterView.OnItemClickListener, PayResultCallback, BatchPayDialog.PayCallback {

    private ListView listView;
    PayModeAdapter adapter;
    PayListener listener;
    /**
     * The list entry the user picked; null means none. It is only looked at when the balance
     * checkbox is not selected.
     */
    MyCard payMode = null;
    List<MyCard> listCards;
    ImageButton checkbox;
    /**
     * Balance and amount due, both filled only by a successful loadPayInfo response; transAmount
     * stays null until then.
     */
    float mBalance = 0;
    /**
     * Shared instance handed out by newInstance and cleared in onDestroy.
     */
    static PayFragment fragment;
    Double transAmount;
    private void initView() {
        checkbox = (ImageButton) getView(R.id.checkbox);
        // Balance payment is the default route each time the view is built.
        checkbox.setSelected(true);
        ((ImageView)getView(R.id.imageview)).setBackgroundResource(R.drawable.ico_balance);
        getView(R.id.pay_submit).setEnabled(true);
        getView(R.id.pay_submit).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new PayModeAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        getView(R.id.balance_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the balance route and clears every card selection. Turning the checkbox
                // off leaves no route chosen, so submit then only shows the tip toast.
                boolean sel = checkbox.isSelected();
                checkbox.setSelected(!sel);
                payMode = null;
                for (MyCard ca : listCards) {
                    ca.setIsSelected(false);
                }
                adapter.reload();
            }
        });
        load();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // listener is set in onAttach, which runs before onResume.
        listener.setActivityTitle(getString(R.string.title_pay));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_mode;
    }

    private void load() {
        MyCard ca = new MyCard();
        // -101 marks the Alipay entry; onClick checks for this id to start the Alipay flow.
        ca.setId(-101L);
        ca.setBankName(getString(R.string.pay_type1));
        if (listCards == null)
            listCards = new ArrayList();
        // Cleared so that rebuilding the view does not stack the fixed entries twice.
        listCards.clear();
        listCards.add(ca);
        MyCard newCard = new MyCard();
        newCard.setId(MyCard.CARDPAY);
        newCard.setBankName(getString(R.string.pay_type2));
        listCards.add(newCard);
        adapter.add(listCards);
        adapter.reload();
        loadCards();
    }

    /**
     * The bound cards go between the Alipay entry and the new-card entry.
     */
    private void loadCards() {
        JSHttp http = new JSHttp();
        http.post("/wallet/querybankCardQueryList", Resp.BankcardlistResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                Resp.BankcardlistResp resp = (Resp.BankcardlistResp) response;
                if (resp.success && resp.myCards != null) {
                    // Index 1 places bound cards after the Alipay entry at 0 and before the
                    // new-card entry, e.g. [Alipay, New] plus [A, B] gives [Alipay, A, B, New]. A
                    // failed response leaves only the two fixed entries.
                    listCards.addAll(1, resp.myCards);
                    adapter.removeAll();
                    adapter.add(listCards);
                    adapter.reload();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_submit:
                // Balance wins over any list choice. Otherwise the entry id picks the route: -101
                // Alipay, positive ids a bound card, -102 a new card.
                if (checkbox.isSelected()) {
                    if (transAmount == null) {
                        // The amount has not arrived yet, so there is nothing to pay.
                    } else if(mBalance < transAmount){
                        toast("钱包余额不足");
                    } else {
                        // The dialog collects the trade password and returns it through
                        // payCallBack, which runs balancePay.
                        showPayDialog(0, String.valueOf(transAmount));
                    }
                } else if (payMode == null) {
                    toast(getString(R.string.title_pay_tips));
                } else if (payMode.getId() == -101) {
                    // 支付宝方式
                    aliPayParam();
                } else if (payMode.getId() > 0) {
                    // param is the same object as payParam, so the card and pay type are written
                    // onto the PayParam taken from the intent.
                    payParam.card = payMode;
                    PayParam param = payParam;
                    if (param.getPayTypeEnum() == PayParam.PAYTYPE.PAYFOR) {
                        param.setPayType("HASPAYFORJOB");
                    } else {
                        param.setPayType("HASPAYDEPOSIT");
                    }
                    // The bound-card route continues in BindCardCaptchaFragment, started through
                    // the host listener with the prepared param.
                    BindCardCaptchaFragment frag = new BindCardCaptchaFragment();
                    listener.startFragment(frag, param);
                } else if (payMode.getId() == -102) {
                    // 新添银行卡
                    Intent intent = new Intent(getActivity(), NewCardActivity.class);
                    PayParam param = payParam;
                    if (param.getPayTypeEnum() == PayParam.PAYTYPE.PAYFOR) {
                        param.setPayType("PAYFORJOB");
                    } else {
                        param.setPayType("PAYDEPOSIT");
                    }
                    intent.putExtra("PayParam", param);
                    // Request code 410 is the one onActivityResult reacts to.
                    startActivityForResult(intent, 410);
                } else {
                    toast(getString(R.string.title_pay_tips));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> par, View view, int position, long id) {
        MyCard ca = (MyCard) par.getItemAtPosition(position);
        Logger.debug("", "position=" + position + " ca=" + ca.getId());
        payMode = ca;
        // Tapping the new-card entry opens the add-card screen at once and still goes on to mark
        // that entry as selected.
        if (payMode.getId() == -102) {
            // 新添银行卡
            Intent intent = new Intent(getActivity(), NewCardActivity.class);
            PayParam param = payParam;
            if (param.getPayTypeEnum() == PayParam.PAYTYPE.PAYFOR) {
                param.setPayType("PAYFORJOB");
            } else {
                param.setPayType("PAYDEPOSIT");
            }
            intent.putExtra("PayParam", param);
            startActivityForResult(intent, 410);
        }
        // Tapping the entry that is already selected changes nothing, so the checkbox is left as
        // it is.
        if (ca.isSelected())
            return;
        for (MyCard ca1 : listCards) {
            // Entries are matched by id, so exactly the tapped id ends up selected.
            if (ca1.getId() == ca.getId())
                ca1.setIsSelected(true);
            else
                ca1.setIsSelected(false);
        }
        adapter.reload();
        // Picking a list entry turns off the balance route.
        checkbox.setSelected(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add-card screen (request 410) signals the caller.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 410) {
                // 通知调用页面刷新
                listener.setBackResult(true);
            }
        }
    }

    /**
     * 创建
     */
    public static PayFragment newInstance() {
        // Created lazily and reused until onDestroy clears it.
        if (fragment == null)
            fragment = new PayFragment();
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference only if it still points at this instance, so a newer
        // instance is kept.
        if (fragment == this)
            fragment = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement PayListener, otherwise this cast throws
        // ClassCastException.
        listener = (PayListener) context;
        payParam = (PayParam) ((Activity) context).getIntent().getSerializableExtra("PayParam");
        // Without a PayParam extra no amount is loaded, so transAmount stays null and balance
        // submit does nothing.
        if (payParam != null)
            loadPayInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (listCards == null)
            listCards = new ArrayList<MyCard>();
        // Each new view starts with no list choice; initView then reloads the entries.
        payMode = null;
        initView();
        return view;
    }

    PayParam payParam;

    private void loadPayInfo() {
        // 根据职位ID从后台获取应付款多少，当前钱包余额多少等信息
        JSHttp http = new JSHttp(getContext());
        http.putToBody("jobId", payParam.getJobId());
        // The head count is sent only when paying for a job, not for a deposit.
        if (payParam.getPayTypeEnum() == PayParam.PAYTYPE.PAYFOR) {
            http.putToBody("number", payParam.getNumber());
        }
        http.post("/job/getTotalAmount", Resp.PayResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                if (response.success) {

                    Resp.PayResp payResp = (Resp.PayResp) response;
                    // The loaded values are also copied into payParam, so later screens that
                    // receive it carry them.
                    mBalance = payResp.balance;
                    transAmount = payResp.transAmount;
                    payParam.setmBalance(mBalance);
                    payParam.setTransAmount(transAmount);
                    try {
                        // Groups thousands with two decimals, e.g. 1234.5 shows as 1,234.50.
                        DecimalFormat df = new DecimalFormat("###,##0.00");
                        getTextView(R.id.tv_balance).setText(getString(R.string.pay_mode_balance_pay) + "(￥" + df.format(mBalance) + "元)");
                    } catch (Exception e) {
                        // If DecimalFormat fails, falls back to two decimals without grouping.
                        getTextView(R.id.tv_balance).setText(getString(R.string.pay_mode_balance_pay) + "(￥" + String.format("%.2f",mBalance) + "元)");
                    }

                    getTextView(R.id.tv_cost).setText(String.format("%.2f",transAmount.doubleValue()));
                }
            }
        });
    }

    private void balancePay(String password) {
        // Job payment and deposit use different endpoints and body keys, but both send the
        // password through DisplayUtils.encrypt with the user's account.
        if (payParam.getPayTypeEnum() == PayParam.PAYTYPE.PAYFOR) {
            showLoading(getResources().getString(R.string.loading));
            JSHttp http = new JSHttp();
            http.putToBody("employeeIds", payParam.getIds());
            http.putToBody("jobId", payParam.getJobId());
            http.putToBody("tradePassword", DisplayUtils.encrypt(User.getUser().account, password));

            http.post("/job/fund/payForJobByWallet", Resp.SimpleResp.class, new PostResponseListener() {
                @Override
                public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                    // Loading is hidden before the result is checked, so it closes on both success
                    // and failure.
                    hideLoading();
                    if (response.success) {
                        toast(getString(R.string.pay_tips_suc));
                        listener.setBackResult(true);
                    } else {
                        toast(response.msg);
                    }
                }
            });
        } else {
            showLoading(getResources().getString(R.string.loading));
            JSHttp http = new JSHttp();
            http.putToBody("jobId", payParam.getJobId());
            // The deposit amount is the transAmount loaded earlier by loadPayInfo.
            http.putToBody("amount", transAmount);
            http.putToBody("transPwd", DisplayUtils.encrypt(User.getUser().account, password));
            http.putToBody("system_uid", User.getUser().getCurUid());
            http.post("/job/payByWallet", Resp.SimpleResp.class, new PostResponseListener() {
                @Override
                public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                    hideLoading();
                    if (response.success) {
                        listener.setBackResult(true);
                    } else {
                        toast(response.msg);
                    }
                }
            });
        }
    }

    /**
     * type and amount are passed to BatchPayDialog as they are; this class always passes type 0.
     */
    private void showPayDialog(int type, String amount) {
        BatchPayDialog dialog = new BatchPayDialog(getContext() ,type, amount);
        dialog.setPayCallback(this);
        dialog.show();
    }

    @Override
    public void payCallBack(String transPwd) {
        // Receives the password entered in BatchPayDialog and starts the wallet payment.
        balancePay(transPwd);
    }

    private void aliPayParam() {
        showLoading(getResources().getString(R.string.loading));
        JSHttp http = new JSHttp();
        // type is 2 for job payment, which also sends the employee ids, and 1 otherwise.
        http.putToBody("jobId", Long.valueOf(payParam.getJobId()));
        if (payParam.getPayTypeEnum() == PayParam.PAYTYPE.PAYFOR) {
            http.putToBody("type", 2);
            http.putToBody("employeeIds", payParam.getIds());
        } else {
            http.putToBody("type", 1);
        }
        http.post("/wallet/getAlipayParam", Resp.AlipayParamResp.class, new PostResponseListener() {
            @Override
            public void onPostResponse(JSHttp jsHttp, BaseResponse response) {
                hideLoading();
                if (response.success) {
                    Resp.AlipayParamResp alipayParamResp = (Resp.AlipayParamResp) response;
                    // A success response with no product only hides the loading; no payment
                    // starts.
                    if (alipayParamResp.product != null) {
                        // This fragment is registered as the callback, so AlipayHelper reports the
                        // result through onCallback.
                        AlipayHelper.getInstance(getActivity()).pay(alipayParamResp.product, PayFragment.this);
                    }
                } else {
                    toast(response.msg);
                }
            }
        });
    }

    @Override
    public void onCallback(PayResult payResult) {
        // Only the status string "9000" signals the caller; any other status leaves the screen as
        // it is.
        if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
            listener.setBackResult(true);
        }
    }
}
