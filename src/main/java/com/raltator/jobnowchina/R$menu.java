/*
 * Maps each menu name to an int identifier in the same way, with 34 constants that run from
 * 2131623936 to 2131623969 in steps of one and names in ascending character-code order. This range
 * lies entirely above the layout values and the mipmap value, so no menu identifier collides with
 * either.
 */
package com.raltator.jobnowchina;

public final class R$menu {
    /**
     * Base value; each later entry adds its zero-based position, so menu_main at position 11 is
     * 2131623947.
     */
    public static final int menu_about = 2131623936;
    public static final int menu_bind_card = 2131623937;
    public static final int menu_bind_sucess = 2131623938;
    public static final int menu_captcha = 2131623939;
    public static final int menu_card_input = 2131623940;
    public static final int menu_edit_resume = 2131623941;
    public static final int menu_feedback = 2131623942;
    public static final int menu_freeze_fund = 2131623943;
    public static final int menu_identity = 2131623944;
    public static final int menu_input_login_pwd = 2131623945;
    public static final int menu_location_search = 2131623946;
    public static final int menu_main = 2131623947;
    public static final int menu_my_resume = 2131623948;
    public static final int menu_notice_setting = 2131623949;
    public static final int menu_password = 2131623950;
    public static final int menu_personal_center = 2131623951;
    public static final int menu_phone_login = 2131623952;
    public static final int menu_privacy = 2131623953;
    public static final int menu_privacy_setting = 2131623954;
    public static final int menu_qcloud = 2131623955;
    /**
     * Comes before menu_recharge because the names first differ at 'e' versus 'g'.
     */
    public static final int menu_rechare_pwd = 2131623956;
    public static final int menu_recharge = 2131623957;
    public static final int menu_recharge_sucess = 2131623958;
    public static final int menu_register = 2131623959;
    public static final int menu_register_success = 2131623960;
    public static final int menu_retrieve_password = 2131623961;
    public static final int menu_set_trans_pwd = 2131623962;
    public static final int menu_setting = 2131623963;
    public static final int menu_term = 2131623964;
    public static final int menu_transaction_detail = 2131623965;
    public static final int menu_transaction_list = 2131623966;
    public static final int menu_wallet = 2131623967;
    public static final int menu_withdraw = 2131623968;
    /**
     * Last entry, at offset 33 from the base.
     */
    public static final int menu_withdraw_sucess = 2131623969;

    public R$menu() {
    }
}
