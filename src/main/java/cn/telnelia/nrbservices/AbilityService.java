/*
 * Sends the ability requests (query a user's abilities, the profession list, or the abilities of
 * one profession; add or delete an ability) and handles every reply in one shared callback that
 * reports to the current activity's handler by uid. Adding a certified ability runs as a queue:
 * each certificate Bitmap is uploaded in turn, its returned file id is stored in
 * abilityaddbean.picids at currentImage, and the final add request carries those ids. The head of
 * taskQueue is the running task; a successful reply calls endTask to move on, and a failure clears
 * the queue. Profession list replies also refresh the abilitytable cache through AppInit.helper.
 */
package cn.telnelia.nrbservices;

import android.graphics.Bitmap;
import android.os.Message;

import cn.telnelia.activity.NRBBaseAty;
import cn.telnelia.bean.request.AbilityAddRequestBean;
import cn.telnelia.bean.request.AbilityDeleteRequestBean;
import cn.telnelia.bean.response.QueryAbilitiesBean;
import cn.telnelia.bean.response.QueryProfessionsBean;
import cn.telnelia.bean.response.UploadImageResponseBean;
import cn.telnelia.bean.response.UsersAbilitiesResponseBean;
import cn.telnelia.common.AppInit;
import cn.telnelia.common.GlobalVarible;
import cn.telnelia.common.StaticVarible;
import cn.telnelia.nrbhttpbiz.HttpBusiness;
import cn.telnelia.nrbhttpbiz.NRBPackageBiz;
import cn.telnelia.util.ImageUtil;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

import org.kjframe.AppContext;
import org.kjframe.http.HttpParams;
import org.kjframe.utils.SPUtils;
import org.kjframe.utils.StringUtils;

/**
 * 能工巧匠能力的操作
 */
public class AbilityService {
    /**
     * runTask appends the picture index to this prefix, giving names such as abilcert0.jpg and
     * abilcert1.jpg.
     */
    private String CERTIPIC_PREFIX = "abilcert";
    //上文件的时候，用这个字符串来区分类别
    public static final String UPLOAD_CATEGORY_ABILITYCERTIFY = "UploadCertification";

    /**
     * Kept across addCertifyAbility calls until an add succeeds: picids and certifyyear filled by
     * earlier uploads survive, so a repeated call skips pictures that already have an id.
     */
    private AbilityAddRequestBean abilityaddbean = new AbilityAddRequestBean();
    /**
     * 当前操作图片id
     */
    private int currentImage = -1;
    //上传数据时间队列，可以依次有序上传
    private Queue<Object> taskQueue = new LinkedList<>();

    /**
     * One callback instance serves every request sent here, so replies are told apart only by the
     * uid each request was sent with.
     */
    private AbilityServiceCallBack mMyCallBack = new AbilityServiceCallBack();

    /**
     * 查询某用户技能
     *
     * @param userid 用户id
     */
    public void queryUserAbilities(String userid) {

        // Queries use postHttp2 with form parameters, while add and delete use postHttp with a
        // packaged bean. This reply arrives as HTTP_KEY_PERSONAL_ABILITIES and its data is posted
        // to the current activity's handler.
        HttpParams kjParams = NRBPackageBiz.packageParams2();
        kjParams.put("userid", userid);
        HttpBusiness.postHttp2(
                StaticVarible.HTTP_KEY_PERSONAL_ABILITIES,
                "https://manage.service.example/NRBService/mobile/abilities/abilities", kjParams, mMyCallBack);
    }

    /**
     * 新增一项不需要认证或者已经认证的能力
     *
     * @param userid    用户id
     * @param abilityid 能力id
     */
    public void addSimpleAbility(String userid, String abilityid) {
        // Sent only while no certified add is queued, so it never interleaves with an upload
        // sequence; otherwise the call does nothing. The user is taken from GlobalVarible.USER_ID.
        if (taskQueue.isEmpty()) {

            AbilityAddRequestBean reqbean = new AbilityAddRequestBean();
            reqbean.userid = GlobalVarible.USER_ID;
            reqbean.abilityid = abilityid;
            HttpBusiness.postHttp(
                    StaticVarible.HTTP_KEY_ABILITIES_ADD,
                    "https://manage.service.example/NRBService/mobile/abilities/abilityadd", NRBPackageBiz.packageParams(reqbean),
                    mMyCallBack);


        }
    }

    /**
     * 新增一项认证能力
     *
     * @param userid        用户id
     * @param abilityid     能力id
     * @param effectiveDate 能力证书生效日期
     * @param pics          能力证书图片
     */
    public void addCertifyAbility(String userid, String abilityid, String effectiveDate, Bitmap[] pics) {


        // The id array is sized by the picture count, and resized when a later call passes
        // another count; ids already held keep their slots.
        if (abilityaddbean.picids == null) {
            // pics must not be null; an empty array queues no uploads and the add request is sent
            // at once.
            abilityaddbean.picids = new String[pics.length];
        } else if (abilityaddbean.picids.length != pics.length) {
            abilityaddbean.picids = Arrays.copyOf(abilityaddbean.picids, pics.length);
        }
        //新加日期在后续操作中提交
        if (!StringUtils.isEmpty(effectiveDate)) {
            abilityaddbean.certifyyear = effectiveDate;
        }
        // currentImage is both the picids slot for the next returned id and the index in the
        // upload file name. Example with three pictures, where an earlier attempt stored picids[0]
        // and then failed: slot 0 is skipped and currentImage becomes 1, pics[1] and pics[2] are
        // queued, and they upload as abilcert1.jpg and abilcert2.jpg into slots 1 and 2.
        currentImage = 0;
        //上传任务键值对加入队列
        if (taskQueue.isEmpty()) {
            // Tasks are queued only when the queue is empty, so this loop never adds a second set
            // while a sequence is still running.
            for (int i = 0; i < pics.length; i++) {
                //当前这个图片已经上传成功，不需要再上传了
                if (abilityaddbean.picids != null && !StringUtils.isEmpty(abilityaddbean.picids[i])) {
                    currentImage = i + 1;
                    continue;
                } else {
                    if (pics.length == currentImage) {
                        break;
                    }
                    taskQueue.offer(pics[i]);
                }
            }


            //最后新增能力的请求也要排在任务队列里
            AbilityAddRequestBean bean = new AbilityAddRequestBean();
            bean.abilityid = abilityid;
            // This shares the array with abilityaddbean, and runTask copies picids and certifyyear
            // again just before sending, so ids stored by the uploads are included.
            bean.picids = abilityaddbean.picids;
            bean.userid = GlobalVarible.USER_ID;
            bean.certifyyear = abilityaddbean.certifyyear;
            taskQueue.offer(bean);
            // Starts only the head task; each later one is started by endTask from the callback.
            runTask();

        }
    }

    //开始执行任务
    private void runTask() {
        if (!taskQueue.isEmpty()) {
            // peek leaves the task at the head until endTask removes it after a successful reply.
            Object task = taskQueue.peek();
            if (task instanceof Bitmap) {
                try {
                    ImageUtil.uploadIDPicture(GlobalVarible.USER_ID,
                            CERTIPIC_PREFIX + currentImage + ".jpg",
                            UPLOAD_CATEGORY_ABILITYCERTIFY, (Bitmap) task, mMyCallBack);
                } catch (Exception e) {
                    // An exception from the upload call is reported as a failed add to the current
                    // activity's handler, which must be an NRBBaseAty for the cast to succeed. The
                    // queue is then cleared, while ids already stored stay for a retry.
                    Message msg = new Message();
                    msg.what = StaticVarible.HTTP_KEY_ABILITIES_ADD;
                    msg.obj = "上传图片失败";
                    ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(msg);
                    e.printStackTrace();
                    abortTasks();
                }
            } else if (task instanceof AbilityAddRequestBean) {
                AbilityAddRequestBean addBean = (AbilityAddRequestBean) task;
                // Copied again because a resize in addCertifyAbility may have replaced
                // abilityaddbean.picids after this bean was queued; certifyyear is copied only
                // when set, so an empty value never overwrites one.
                addBean.picids = abilityaddbean.picids;
                if (!StringUtils.isEmpty(abilityaddbean.certifyyear)) {
                    addBean.certifyyear = abilityaddbean.certifyyear;
                }
                HttpBusiness.postHttp(
                        StaticVarible.HTTP_KEY_ABILITIES_ADD,
                        "https://manage.service.example/NRBService/mobile/abilities/abilityadd", NRBPackageBiz.packageParams(addBean), mMyCallBack);
            }
        }
    }

    /**
     * 当前任务结束，准备开始下一个任务
     */
    public void endTask() {
        // Does nothing on an empty queue, so a late reply after abortTasks starts no task.
        if (!taskQueue.isEmpty()) {
            taskQueue.poll();
            runTask();
        }
    }

    /**
     * 当前任务抛弃，清空任务队列
     */
    public void abortTasks() {
        // Only the queue is cleared; abilityaddbean keeps its ids and year.
        taskQueue.clear();
    }

    /**
     * 删除某一能力
     *
     * @param userid    用户id
     * @param abilityid 能力id
     */
    public void deleteAbility(String userid, String abilityid) {


        // The reply is handled in the HTTP_KEY_ABILITIES_DELETE case, which posts "OK" or the
        // error message.
        AbilityDeleteRequestBean reqbean = new AbilityDeleteRequestBean();
        reqbean.userid = GlobalVarible.USER_ID;
        reqbean.abilityid = abilityid;
        HttpBusiness.postHttp(
                StaticVarible.HTTP_KEY_ABILITIES_DELETE,
                "https://manage.service.example/NRBService/mobile/abilities/abilitydel", NRBPackageBiz.packageParams(reqbean), mMyCallBack);


    }

    /**
     * 查询所有业务列表
     *
     * @param userid 用户id
     */
    public void queryBusinessList(String userid) {

        // Shares its uid with queryAllAvailableAbilities, so both replies replace the global
        // ability list and the abilitytable cache.
        HttpParams kjParams = NRBPackageBiz.packageParams2();
        kjParams.put("userid", userid);
        HttpBusiness.postHttp2(
                StaticVarible.HTTP_KEY_ABILITIES_QUERYPROFESSION,
                "https://manage.service.example/NRBService/mobile/abilities/professionlist", kjParams, mMyCallBack);
    }

    /**
     * 查询指定业务下的所有能力列表
     *
     * @param userid       用户id
     * @param professionid 业务类别id
     */
    public void queryAbilitiesInBusiness(String userid, String professionid) {

        HttpParams kjParams = NRBPackageBiz.packageParams2();
        kjParams.put("userid", userid);
        kjParams.put("professionid", professionid);
        HttpBusiness.postHttp2(
                StaticVarible.HTTP_KEY_ABILITIES_QUERYPRO_ABILITIES,
                "https://manage.service.example/NRBService/mobile/abilities/abilitylist", kjParams, mMyCallBack);
    }

    /**
     * 查询所有可用能力
     *
     * @param userid 用户id
     */
    public void queryAllAvailableAbilities(String userid) {

        HttpParams kjParams = NRBPackageBiz.packageParams2();

        kjParams.put("userid", userid);
        // This extra parameter is the only difference from queryBusinessList; the reply is handled
        // the same way.
        kjParams.put("expand", "expand");
        HttpBusiness.postHttp2(
                StaticVarible.HTTP_KEY_ABILITIES_QUERYPROFESSION,
                "https://manage.service.example/NRBService/mobile/abilities/professionlist", kjParams, mMyCallBack);
    }

    public class AbilityServiceCallBack extends NRBPackageBiz.MyCallBack {


        @Override
        public void onFailure(int uid, int errorNo, String strMsg) {
            super.onFailure(uid, errorNo, strMsg);
            switch (uid) {
                case StaticVarible.HTTP_KEY_IMAGE_UPLOAD:
                    // An upload failure also resets ImageUtil's uploading status before the queue
                    // is cleared below.
                    ImageUtil.resetUploadingStatus();
                    break;

                default:
                    break;
            }
            //出错任务队列清除
            if (!taskQueue.isEmpty()) {
                // Any failing request clears the queue, including a query unrelated to a certified
                // add.
                abortTasks();
            }
        }

        @Override
        public void onSuccess(int uid, String returnStr) {
            // errorNo and errorMessage are inherited from NRBPackageBiz.MyCallBack and are read
            // only after super.onSuccess has run.
            super.onSuccess(uid, returnStr);
            //回话过期，重新登陆
            if (errorNo == 401) {
                ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(401);
                // Returns before the switch; the queued tasks are dropped so a later add can start.
                abortTasks();
                return;
            }
            switch (uid) {
                case StaticVarible.HTTP_KEY_IMAGE_UPLOAD:
                    //图片上传成功，保存图片名字并且执行下一个任务
                    ImageUtil.resetUploadingStatus();
                    // A non-zero errorNo is handled as a failed upload: the message is shown and
                    // the queue is cleared so the next addCertifyAbility can start.
                    if (errorNo != 0) {
                        AppContext.getCurrentActivity().toast(errorMessage);
                        if (errorNo == 324) {
                            ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(324);
                        }

                        //出错任务队列清除
                        if (!taskQueue.isEmpty()) {
                            abortTasks();
                        }
                    } else {
                        UploadImageResponseBean reponsebean = NRBPackageBiz.getGson().fromJson(returnStr, UploadImageResponseBean.class);
                        String picid = reponsebean.data.fileid;
                        // The id goes into the slot named in the upload, then the index advances:
                        // after abilcert1.jpg, picids[1] gets the fileid and currentImage becomes
                        // 2.
                        abilityaddbean.picids[currentImage++] = picid;
                        // Removes the finished upload and starts the next task, the last one being
                        // the add request.
                        endTask();
                    }

                    break;
                case StaticVarible.HTTP_KEY_PERSONAL_ABILITIES:
                    if (errorNo != 0) {
                        AppContext.getCurrentActivity().toast(errorMessage);
                    } else {
                        UsersAbilitiesResponseBean response = NRBPackageBiz.getGson().fromJson(returnStr, UsersAbilitiesResponseBean.class);
                        Message msg = new Message();
                        msg.what = uid;
                        msg.obj = response.data;
                        ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(msg);


                    }
                    break;
                case StaticVarible.HTTP_KEY_ABILITIES_ADD:
                    Message msg = new Message();
                    msg.what = uid;

                    // Success and failure both end the task. For a certified add the request is
                    // the last queued task, so the queue ends empty. addSimpleAbility queues
                    // nothing, so its reply ends no task.
                    if (errorNo != 0) {
                        msg.obj = errorMessage;
                    } else {
                        msg.obj = "OK";
                    }
                    ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(msg);
                    //执行下一个任务
                    if (taskQueue.peek() instanceof AbilityAddRequestBean) {
                        // 新增成功，下一项能力不再沿用这次的图片id和年份
                        if (errorNo == 0) {
                            // After a failure abilityaddbean is kept, so a retry reuses the
                            // uploaded ids.
                            abilityaddbean = new AbilityAddRequestBean();
                        }
                        endTask();
                    }
                    break;
                case StaticVarible.HTTP_KEY_ABILITIES_DELETE:

                    Message deleteMsg = new Message();
                    deleteMsg.what = uid;

                    if (errorNo != 0) {
                        deleteMsg.obj = errorMessage;
                    } else {
                        deleteMsg.obj = "OK";
                    }
                    ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(deleteMsg);
                    break;
                case StaticVarible.HTTP_KEY_ABILITIES_QUERYPROFESSION:
                    if (errorNo != 0) {
                        AppContext.getCurrentActivity().toast(errorMessage);
                    } else {
                        QueryProfessionsBean response = NRBPackageBiz.getGson().fromJson(returnStr, QueryProfessionsBean.class);
                        // The global list is set even when empty, but the cache is cleared only
                        // for a non-empty list, so an empty reply keeps the previous abilitytable
                        // rows.
                        GlobalVarible.currentAbilityList = response.data;
                        if (GlobalVarible.currentAbilityList.size() > 0) {
                            AppInit.helper.delete("abilitytable");
                        }
                        // Flattens professions into rows, e.g. two professions with 3 and 4
                        // abilities insert 7 rows. Clearing first matters because insertAbility
                        // never replaces an existing row.
                        for (int i = 0; i < GlobalVarible.currentAbilityList.size(); i++) {
                            for (int j = 0; j < GlobalVarible.currentAbilityList.get(i).abilityList.size(); j++) {
                                AppInit.helper.insertAbility(GlobalVarible.currentAbilityList.get(i).abilityList.get(j));
                            }
                        }
                        // The refresh time in milliseconds is stored even when the reply held no
                        // professions.
                        SPUtils.put(AppContext.mApplication, "SP_KEY_ABILITY_GETTIME", System.currentTimeMillis());
                        ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendEmptyMessage(StaticVarible.HTTP_KEY_ABILITIES_QUERYPROFESSION);
                    }
                    break;
                case StaticVarible.HTTP_KEY_ABILITIES_QUERYPRO_ABILITIES:
                    if (errorNo != 0) {
                        AppContext.getCurrentActivity().toast(errorMessage);
                    } else {
                        // The parsed list goes to the activity without being cached, unlike the
                        // profession reply.
                        QueryAbilitiesBean response = NRBPackageBiz.getGson().fromJson(returnStr, QueryAbilitiesBean.class);
                        Message abilitiesMsg = new Message();
                        abilitiesMsg.what = uid;
                        abilitiesMsg.obj = response.data;
                        ((NRBBaseAty) AppContext.getCurrentActivity()).mHandler.sendMessage(abilitiesMsg);
                    }
                    break;

                default:
                    break;
            }
        }
    }

}
