/*
 * Holds the app's shared values as static constants: relative server paths, complete web
 * addresses, media hosts, broadcast action names and small integer codes, plus one mutable API
 * base. The only state is the private apiDomain. It starts as URL_DOMAIN and is replaced through
 * setApiDomain. Every later getApiDomain call sees that change, but none of the absolute addresses
 * are affected by it.
 */
package com.raltator.jobnowchina.model;

import com.amap.api.maps.model.LatLng;

/**
 * Central table of endpoints and shared keys. The "/..." paths are relative to getApiDomain(), and the
 * H5 page URLs at the end are built on H5_URL_DOMAIN. Every final String here is a compile-time
 * constant, so javac copies its value into each class that reads it. After editing one, rebuild
 * those classes too, not only this file.
 */
public class Constant {

    // API domain
    public static final String URL_DOMAIN_PRODUCT = "https://api.sample-app.example";
    /**
     * URL_DOMAIN is composed from the production host alone, so these two hosts take effect only
     * when passed to setApiDomain. The dev value already ends in its own path segment, and the
     * "/api" suffix would have to follow it.
     */
    public static final String URL_DOMAIN_BASE_TEST = "http://gateway-test.example";
    public static final String URL_DOMAIN_BASE_DEV = "http://10.0.0.26:8080/jobnow-appgateway";

    /**
     * Worked example: with the default base, getApiDomain() + URL_LOGIN is the production host,
     * then "/api", then "/user/login". The base has no trailing slash and every relative path here
     * starts with one, so joining them gives exactly one separator.
     */
    public static final String URL_DOMAIN = URL_DOMAIN_PRODUCT + "/api";


    /**
     * Same production host as the API but without the "/api" suffix, so the H5 pages at the end of
     * this class resolve at the host root. Being final, it only changes with a rebuild.
     */
    public static final String H5_URL_DOMAIN = URL_DOMAIN_PRODUCT;

    /**
     * These four are complete addresses, not paths. Prefixing them with getApiDomain() would
     * produce a broken URL, and setApiDomain has no effect on them.
     */
    public static final String URL_MARKET_WEB = "http://play.google.com/store/apps/details?id=com.raltator.jobnow";
    public static final String URL_AGREEMTN_REGISTER = "http://app.sample-app.example/agreement/user_register_agreement.html";
    public static final String URL_AGREEMTN_APPLY_JOB = "http://app.sample-app.example/agreement/user_join_job_agreement.html";
    public static final String URL_AGREEMTN_PUBLISH_JOB = "http://app.sample-app.example/agreement/job_publish_agreement.html";

    //用户系统
    public static final String URL_LOGIN = "/user/login";
    public static final String URL_LOGOUT = "/user/logout";
    /**
     * Registration has its own check-code pair under /registry. The binding, password-recovery,
     * transaction-password and job flows each have a separate send and validate path under a
     * different prefix, so mixing constants from two flows sends the calls to two different
     * routes.
     */
    public static final String URL_REG_CODE = "/registry/sendCheckCode";
    public static final String URL_VALIDATE_CHECKCODE = "/registry/validateCheckCode";
    public static final String URL_REGISTER = "/registry/register";

    public static final String URL_GET_CHECKCODE = "/user/bindMobileOrEmail/sendCheckCode";
    public static final String URL_MODIFY_PASSWORD = "/user/modifyPwd";
    public static final String URL_RETRIEVEPWD_SENDCHECKCODE = "/user/forgetPwd/sendCheckCode";
    public static final String URL_RETRIEVEPWD_VALIDATECHECKCODE = "/user/forgetPwd/validateCheckCode";
    public static final String URL_RETRIEVEPWD_RESETPWD = "/user/forgetPwd/resetPwd";
    /**
     * Same /user/forgetPwd prefix as the login-password trio above, told apart only by the extra
     * /transaction segment. Editing one set does not touch the other.
     */
    public static final String URL_FINDTRANTPWD_SENDCHECKCODE = "/user/forgetPwd/transaction/sendCheckCode";
    public static final String URL_FINDTRANTPWD_VALIDATECHECKCODE = "/user/forgetPwd/transaction/validateCheckCode";
    public static final String URL_FINDTRANTPWD_RESET = "/user/forgetPwd/transaction/resetPwd";

    public static final String URL_PERSON_GET = "/person/info/get";
    public static final String URL_PERSON_MODIFY = "/person/info/modify";
    public static final String URL_PERSON_PERSONDETAIL = "/person/info/getPersonDetail";
    public static final String URL_GETPERSONJOINJOBS = "/person/info/getPersonJoinJobs";


    public static final String URL_PERSON_AUTH_GET = "/person/authentication/get";
    public static final String URL_PERSON_AUTH_LOG = "/person/authentication/log";

    public static final String URL_ENTERPRISE_GET = "/enterprise/info/get";
    public static final String URL_ENTERPRISE_MODIFY = "/enterprise/info/modify";
    /**
     * Despite the ENTERPRICE name, this path sits under /person rather than /enterprise like its
     * neighbours, so search or group endpoints by their value, not their name.
     */
    public static final String URL_ENTERPRICE_CENTER = "/person/enterpriseCenterInfoQuery";

    public static final String URL_AUTH_GET = "/enterprise/authentication/get";
    public static final String URL_AUTH_LOG = "/enterprise/authentication/log";

    public static final String URL_JOB_GET = "/job/getJobDetail";
    public static final String URL_GETCHATSETUP = "/job/getChatSetUp";
    public static final String URL_JOB_SETTING = "/job/jobFunctionStatus";
    /**
     * Same value as URL_WALLET_PAYBYBANKCAD further down. They are separate constants, so an edit
     * to one leaves the other on the old path.
     */
    public static final String URL_JOB_PAYBYBANKCAD = "/job/payByBankcad";

    public static final String URL_ILLEGAL_TYPES = "/illegal/types";
    public static final String URL_ILLEGAL_REPORT = "/illegal/report";

    //系统
    public static final String URL_UPLOAD_JOBDATA = "/job/task/uploadJobData"; //系统打卡
    public static final String URL_FINISH_JOB = "/job/task/finishJobTask";   //完成任务(包含当前工作组下的所有人)
    public static final String URL_DROPOUTJOB = "/job/task/dropOutJob";
    public static final String URL_REJECT_JOB = "/job/task/rejectJobFinish";

    //工作流程
    public static final String URL_JOININ_QUERYJOBLIST = "/job/queryMyJobList";
    public static final String URL_OPEN_APPLY = "/job/openApply";
    public static final String URL_OPEN_AUTO_AGREE = "/job/openSelfAgree";
    public static final String URL_JOB_HISTRECORD = "/job/queryHistoryRecord"; //查询JOB历史打卡记录
    public static final String URL_JOIN_JOB = "/job/apply/joinJob"; //申请加入(工作)
    public static final String URL_CANCELAPPLY = "/job/apply/cancelApply"; //取消申请加入(工作)
    public static final String URL_JOB_APPLY = "/job/apply/applyJob"; //提交申请加入(工作)
    public static final String URL_JOB_APPLY_BATCHAPPROVE = "/job/apply/batchApprove";
    public static final String URL_JOB_APPLY_BATCHREJECT = "/job/apply/batchReject";
    public static final String URL_GIVEUP_JOB = "/job/apply/giveUpJob"; //放弃工作
    public static final String URL_JOB_INVITATIONS = "/job/invite/myInvitedList"; //我受邀的工作
    /**
     * Both invite constants hold the identical path and are interchangeable as the code stands.
     * Keep them in step if the route changes.
     */
    public static final String URL_INVITE_JINVITEEMPLOYEES = "/job/invite/inviteEmployees";     //邀请(工作)
    public static final String URL_INVITE_EMPLOYEES = "/job/invite/inviteEmployees";     //邀请(工作)
    public static final String URL_INVITE_JOBHUNTERLIST = "/job/invite/jobHunterList";
    public static final String URL_JOB_TYPE_TAG = "/personalResume/getJobCategoryTagTypeList";  //获取工作TAG类别
    public static final String URL_AGREEINVITES = "/job/invite/agreeInvites"; //接受受邀
    public static final String URL_REJECTINVITED = "/job/invite/rejectInvited"; //拒绝受邀
    public static final String URL_JOB_CANCELRELEASEJOB = "/job/cancelReleaseJob";

    public static final String URL_INTERACTJOBS = "/job/interactJobs";
    public static final String URL_JOB_QUERYJOBLIST = "/job/queryJobList";  //工作发布者 获取自发布的工作列表
    public static final String URL_JOB_ACTIVATE = "/job/activate";
    public static final String URL_JOB_NODEPOSITPROCESS = "/job/noDepositProcess"; //不需要保证金的工作
    public static final String URL_JOB_QUERYPARTICIPANTLIST = "/job/queryParticipantList";  //工作发布者 获取工作团队列表
    public static final String URL_JOB_GETSIGNUPLIST = "/job/getSignUpList";

    public static final String URL_JOB_CHECKRECORDS = "/job/checkRecords";  // 获取本人 或 工作组成员的打卡记录
    public static final String URL_JOB_ADDTOTALENTPOOL = "/job/talentPool/addToTalentPool"; //加入人才库
    public static final String URL_CLOSE_JOB = "/job/closeJob";
    public static final String URL_CLOSE_JOB_DATA = "/job/jobStastic";

    public static final String URL_NETWORKJOB_CREATE = "/job/networkJob/create";  //创建网络工作
    public static final String URL_NETWORKJOB_UPDATE = "/job/networkJob/update";  //更新网络工作
    public static final String URL_QUICKJOB_CREATE = "/job/quickJob/create";  //创建快速工作
    public static final String URL_QUICKJOB_UPDATE = "/job/quickJob/update";  //更新快速工作

    public static final String URL_TAGMATCHSEARCH = "/job/tagMatchSearch";
    public static final String URL_SYSTEMPUSHNETWORKS = "/job/systemPushNetWorks"; //系统推送的网络列表

    public static final String URL_JOB_PAYFORJOB = "/job/fund/payForJob";
    public static final String URL_JOB_DEPOSIT_BALANCE = "/job/queryDeposit";  //查询预存款
    public static final String URL_JOB_DEPOSIT_HISTORY = "/job/fund/getPayForJobList";

    public static final String URL_JOBFAQCOUNTQUERY = "/job/jobFAQCountQuery";//获取职位问答数量
    public static final String URL_JOBCLICKLIKE = "/job/jobClickLike";
    public static final String URL_JOBREPORT = "/job/jobReport";
    public static final String URL_JOB_COMMENTTASK = "/job/comment/commentTask";
    public static final String URL_JOB_SENDCHECKCODE = "/job/sendCheckCode";
    public static final String URL_JOB_VALIDATECHECKCODE = "/job/validateCheckCode";

    public static final String URL_FRIEND_LIST = "/friend/list";
    public static final String URL_FRIEND_APPLY = "/friend/apply";
    public static final String URL_FRIEND_APPLYACCEPT = "/friend/applyAccept";
    public static final String URL_FRIEND_DELETE = "/friend/delete";
    public static final String URL_FRIEND_STATUS = "/friend/status";

    //组织架构
    public static final String URL_CHAT_CHAT = "/chat/chat";
    public static final String URL_CHAT_MEMBERS = "/chat/members"; //工作组的成员列表
    public static final String URL_CHAT_ADDSTEP = "/chat/addStep";
    public static final String URL_CHAT_DELETESTEP = "/chat/deleteStep"; //删除工作流程日期
    public static final String URL_CHAT_MODIFYSTEP = "/chat/modifyStep"; //修改工作流程日期
    public static final String URL_CHAT_GETNOTICESTEPS = "/chat/getNoticeSteps";
    public static final String URL_CHAT_LIST = "/chat/list";
    public static final String URL_CHAT_ANNOUNCE = "/chat/announce";

    //个人中心
    public static final String URL_SETTING_SET = "/user/modifyUserPreference";
    public static final String URL_SETTING = "/user/getUserPreference";
    public static final String URL_PERSON_ONLINE = "/person/online";
    public static final String URL_FEEDBACK = "/appversion/feedback";
    public static final String URL_PERSON_LIBRARY = "/job/talentPool/queryTalentList";
    public static final String URL_PERSONAL_CENTER = "/person/personCenterInfoQuery";


    public static final String URL_GETPERSONRELEASEJOBS = "/person/info/getPersonReleaseJobs";
    public static final String URL_WITHDRAW_INFO = "/wallet/extractInfo";
    public static final String URL_WITHDRAW = "/wallet/extract";
    public static final String URL_WALLET_EXTRACTINDEX = "/wallet/extractIndex";
    public static final String URL_GETPOUNDGE = "/wallet/getPoundge";   //(提现)获取手续费百分比
    public static final String URL_RECHARGE_INFO = "/wallet/rechargeInfo";

    public static final String URL_WALLET_QUERYBANKCARDQUERYLIST = "/wallet/querybankCardQueryList";
    public static final String URL_WALLET_PAYBYBANKCAD = "/job/payByBankcad";
    public static final String URL_WALLET_PAYBYWALLET = "/job/payByWallet";
    public static final String URL_WALLET_GETTOTALAMOUNT = "/job/getTotalAmount";
    public static final String URL_WALLET_GETALIPAYPARAM = "/wallet/getAlipayParam";

    public static final String URL_WALLET_PAYBYBANKCARDPAYREQUEST = "/job/payByBankcardPayRequest";



    public static final String URL_EXTRACTALIPAY = "/wallet/extractAlipay";


    /**
     * These three share their values with URL_BIND_CARD_VALIDATE_PWD, URL_BIND_CARD_SEND_CAPTCHA
     * and URL_BIND_CARD_SET_TRANS_PWD in the wallet block below, in that order. Keep each pair
     * identical.
     */
    public static final String URL_WALLET_BINDCARDSTEP1 = "/wallet/bindCardStep1";
    public static final String URL_WALLET_BINDCARDSTEP2 = "/wallet/bindCardStep2";
    public static final String URL_WALLET_BINDCARDSTEP3 = "/wallet/bindCardStep3";

    public static final String URL_WALLET_REMOVEBANKCARD = "/wallet/removeBankCard";
    public static final String URL_WALLET_RESENDBINDVAILDCODE = "/wallet/reSendBindVaildCode";
    public static final String URL_WALLET_SENDVALIDCODE = "/wallet/sendValidCode";
    public static final String URL_WALLET_SETTRANSPWD = "/wallet/setTransPWD";

    public static final String URL_HOMEPAGE_CITIES = "/homepage/cities";
    public static final String URL_MAP_HOME = "/homepage/map";
    public static final String URL_MAP_INTENT = "/homepage/me";
    public static final String URL_LIST_HOME = "/homepage/list";
    public static final String URL_MAP_POLYMER = "/homepage/polymer";
    public static final String URL_PLATFORM_JOBS = "/personalResume/getPracticeJobs";     //平台推荐实习Job

    public static final String URL_APPVERSION_CHECK = "/appversion/check"; //查询最新的版本

    //星级系统
    public static final String URL_GETENTERPRISEDETAIL = "/enterprise/info/getEnterpriseDetail";
    public static final String URL_SCOREHOMEPAGE = "/score/scoreHomePage";

    //个人简历(New)
    public static final String URL_GETPERSONALRESUMEALLINFO = "/personalResume/getPersonalResumeAllInfo";
    public static final String URL_GETPERSONALRESUMEBASICINFO = "/personalResume/getPersonalResumeBasicInfo";
    public static final String URL_CREATEPERSONALRESUMEBASICINFO = "/personalResume/createPersonalResumeBasicInfo";
    public static final String URL_MODIFYPERSONALRESUMEBASICINFO = "/personalResume/modifyPersonalResumeBasicInfo";
    public static final String URL_GETCERTLIST = "/personalResume/getCertList";
    public static final String URL_CREATECERT = "/personalResume/createCert";
    public static final String URL_UPDATECERT = "/personalResume/updateCert";
    public static final String URL_DELETECERT = "/personalResume/deleteCert";
    public static final String URL_GETEDUCATIONBACKGROUDLIST = "/personalResume/getEducationBackgroudList";
    public static final String URL_CREATEEDUCATIONBACKGROUD = "/personalResume/createEducationBackgroud";
    public static final String URL_UPDATEEDUCATIONBACKGROUD = "/personalResume/updateEducationBackgroud";
    public static final String URL_DELETEEDUCATIONBACKGROUD = "/personalResume/deleteEducationBackgroud";
    public static final String URL_GETFULLTIMEEXPERIENCELIST = "/personalResume/getFullTimeExperienceList";
    public static final String URL_CREATEFULLTIMEEXPERIENCE = "/personalResume/createFullTimeExperience";
    public static final String URL_UPDATEFULLTIMEEXPERIENCE = "/personalResume/updateFullTimeExperience";
    public static final String URL_DELETEFULLTIMEEXPERIENCE = "/personalResume/deleteFullTimeExperience";
    public static final String URL_GETPARTTIMEEXPERIENCELIST = "/personalResume/getPartTimeExperienceList";
    public static final String URL_CREATEPARTTIMEEXPERIENCE = "/personalResume/createPartTimeExperience";
    public static final String URL_UPDATEPARTTIMEEXPERIENCE = "/personalResume/updatePartTimeExperience";
    public static final String URL_DELETEPARTTIMEEXPERIENCE = "/personalResume/deletePartTimeExperience";
    /**
     * URL_GETJOBCATEGORYLIST and URL_JOB_CATEGORIES hold the same path and callers may use either,
     * so change both together.
     */
    public static final String URL_GETJOBCATEGORYLIST = "/personalResume/getJobCategoryList";
    public static final String URL_JOB_CATEGORIES = "/personalResume/getJobCategoryList";
    public static final String URL_GETJOBCATEGORYSELECTEDTAGLIST = "/personalResume/getJobCategorySelectedTagList";
    public static final String URL_SAVEJOBCATEGORYSELECTEDTAGLIST = "/personalResume/saveJobCategorySelectedTagList";

    public static final String URL_FINDPERSONLISTQUERY = "/enterprise/base/findPersonListQuery";
    public static final String URL_COMMENT_TAGLIST = "/job/comment/tagList";

    public static final String URL_PERSONALPUBLISHINTENTION = "/person/personalPublishIntention";
    public static final String URL_PERSONALINTENTIONLISTQUERY = "/person/personalIntentionListQuery";
    public static final String URL_PERSONALINTENTIONDETAILSQUERY = "/person/personalIntentionDetailsQuery";
    public static final String URL_PERSONALINTENTIONDELETE = "/person/personalIntentionDelete";
    public static final String URL_PERSONALINTENTIONACTIVATION = "/person/personalIntentionActivation";
    public static final String URL_JOBINTENT_ADD = "/person/JobIntents/add";
    public static final String URL_JOBINTENT_DEL = "/person/JobIntents/del";

    public static final String URL_INDEXBANNERQUERY = "/enterprise/base/indexBannerQuery";
    public static final String URL_COMMONTAGQUERY = "/enterprise/base/commonTagQuery";
    public static final String URL_JOBLISTQUERY = "/enterprise/base/jobListQuery";

    //工作申请
    public static final String URL_FUND_PAYFORJOBBYWALLET = "/job/fund/payForJobByWallet";      //钱包支付
    public static final String URL_FUND_PAYBYBANKCARD = "/job/payByBankcard";

    //钱包信息
    public static final String URL_WALLET = "/wallet/summary";
    public static final String URL_CHAT_DELETE = "/chat/delete";

    //收藏夹
    public static final String URL_GETFAVORITESLISTBYUID = "/favorites/getFavoritesListByUid";
    public static final String URL_DELETEFAVORITES = "/favorites/deleteFavorites";
    public static final String URL_SAVEMESSAGEEDIT = "/favorites/saveMessageEdit";
    public static final String URL_SAVEFAVORITESEDIT = "/favorites/saveFavoritesEdit";
    public static final String URL_GETMESSAGEBYJOBID = "/favorites/getMessageByJobId";

    //工种意向
    public static final String URL_SELECTED_INTENTS = "/personalResume/getSelectedTagList";
    public static final String URL_SAVE_RESUME_INTENTS = "/personalResume/saveResumeTags";

    //系统公共数据
    public static final String URL_TAGS = "/common/tags";
    public static final String URL_DELTOTALENTPOOL = "/job/talentPool/delToTalentPool"; //从人才库删除工作人员
    public static final String URL_SYSTEMPARAM = "/common/systemParam";

    public static final String URL_QCLOUD_SIGN = "/qcloud/sign";
    public static final String URL_SAVEPERSONALRESUMEPROGRESS = "/personalResume/savePersonalResumeProgress";
    public static final String URL_CHECKIDNUMBER = "/user/checkIDNumber";

    //实名认证
    public static final String URL_AUTH_MODIFY = "/person/authentication/modify";
    public static final String URL_AUTH_ENTERP_MODIFY = "/enterprise/authentication/modify";

    // wallet
    public static final String URL_BANK_LIST = "/wallet/bankList";
    /**
     * This is step 1 of the transaction-password routes, and its step 2 is URL_SET_TRANS_PWD. The
     * constant names differ, so find the pair by path.
     */
    public static final String URL_CHECK_LOGIN_PWD = "/wallet/setTransactionPasswordStep1";
    public static final String URL_BIND_CARD_VALIDATE_PWD = "/wallet/bindCardStep1";
    public static final String URL_BIND_CARD_SEND_CAPTCHA = "/wallet/bindCardStep2";
    public static final String URL_BIND_CARD_SET_TRANS_PWD = "/wallet/bindCardStep3";
    public static final String URL_SET_TRANS_PWD = "/wallet/setTransactionPasswordStep2";
    public static final String URL_TRANSACTION_LIST = "/wallet/transactionList";
    public static final String URL_TRANSACTION_DETAIL = "/wallet/transactionDetail";
    public static final String URL_RECHARGE = "/wallet/recharge";
    public static final String URL_FREEZED_LIST = "/wallet/freezeList";
    public static final String URL_DONOTDISTURB = "/chat/doNotDisturb";

    /**
     * Unlike the strings, this is a LatLng object built when Constant is first initialised, so it
     * is not inlined and every reader shares the same instance. The constructor takes latitude
     * first, then longitude.
     */
    public static final LatLng GDHK = new LatLng(22.316007,114.171911);

    // Amazon Account
    public static final String AWS_COGNITO_POOL_ID = "YOUR_AWS_COGNITO_POOL_ID";

    // 图片配置
    public static final String AWS_S3_IMAGE_BUCKET = "img.jobnow";
    /**
     * The image and thumbnail hosts are absolute and independent of getApiDomain(). The bucket
     * name and these hosts are separate values, so moving storage means editing each of them.
     */
    public static final String IMAGE_HOST = "http://img.sample-media.example";
    public static final String THUMB_IMAGE_HOST = "http://thumb.img.sample-media.example";

    // 视频配置
    public static final String AWS_S3_VEDIO_BUCKET = "video.jobnow";
    /**
     * Like the image hosts, the video host is an absolute address that setApiDomain does not
     * change.
     */
    public static final String VEDIO_HOST = "http://video.sample-media.example";

    // 动作类型
    public static final int ACTION_ADD = 0;
    /**
     * Codes 0, 1 and 2 are plain ints, so any comparison is by value and each must stay distinct.
     * Like the strings, they are inlined into the classes that read them.
     */
    public static final int ACTION_MODIFY = 1;
    public static final int ACTION_DELETE = 2;

    // 工作类型
    public static final int JOB_EXP_TYPE_FULLTIME = 1;
    /**
     * Full-time is 1 and part-time is 2. No type is assigned 0, so a default int field matches
     * neither.
     */
    public static final int JOB_EXP_TYPE_PARTTIME = 2;

    // 本地广播action
    public static final String ACTION_ADD_EDU_CERT = "ACTION_ADD_EDU_CERT";
    public static final String ACTION_ADD_EDU_EXP = "ACTION_ADD_EDU_EXP";
    public static final String ACTION_ADD_JOB_EXP = "ACTION_ADD_JOB_EXP";
    /**
     * The value ends in CHANGE, not CHANGED. Broadcast matching uses the value, so refer to the
     * constant rather than retyping its name as a string.
     */
    public static final String ACTION_USER_STATE_CHANGED = "ACTION_USER_STATE_CHANGE";
    public static final String ACTION_USER_STATE_INVALID = "ACTION_USER_STATE_INVALID";

    public static final String URL_VIP_PAGE = H5_URL_DOMAIN + "/index_vip.html";
    /**
     * Ends with "role=", so the caller appends the role value. For example, appending "1" gives
     * the H5 host followed by "/index_credit.html?role=1".
     */
    public static final String URL_CREDIT_PAGE = H5_URL_DOMAIN + "/index_credit.html?role=";
    public static final String URL_JOB_FAQ_PAGE = H5_URL_DOMAIN + "/index_jobquery.html";
    /**
     * Same pattern with jobId: for job 42 the result is the H5 host plus
     * "/index_jobdetail.html?jobId=42". These four page addresses are still compile-time
     * constants, because concatenating constants yields a constant.
     */
    public static final String URL_JOB_SHOW_URL = H5_URL_DOMAIN + "/index_jobdetail.html?jobId=";

    //////////////////// GetterSetter
    private static String apiDomain = URL_DOMAIN;
    /**
     * Reads the mutable field rather than the constant, so it reflects the latest setApiDomain
     * call. URL_DOMAIN itself never changes, so code that needs the current base must come through
     * here.
     */
    public static final String getApiDomain() {
        return apiDomain;
    }

    // Points the requests at another API host (with its "/api" suffix); H5 pages keep H5_URL_DOMAIN.
    public static void setApiDomain(String host) {
        // The host is stored as given, with no null or format check, and the next getApiDomain()
        // call returns exactly this value.
        apiDomain = host;
    }
}
