/*
 * Response listing history tasks. Each HistoryTaskInfo is a flat record of task, demander and
 * supplier fields, mostly strings initialised empty, plus nested picture and appended-evaluation
 * objects.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseHistoryTaskBean extends BaseResponseBean {
    public ArrayList<HistoryTaskInfo> data = new ArrayList<HistoryTaskInfo>();

    public class HistoryTaskInfo {
        public String id = "";
        public String taskno = "";
        public String sceneid = "";
        public String sceneName = "";
        public String reward = "";
        public String address = "";
        public String distance = "";
        public String longitude = "";
        public String latitude = "";
        public String deadline = "";
        public String status = "";
        public String description = "";
        public String supplier = "";
        public String supplierName = "";
        public String supplierNickName = "";
        public String supplierphone = "";
        public String supplierremark = "";
        public String demanderName = "";
        public String demander = "";
        public String demanderNickName = "";
        public String demanderphone = "";
        public String demanderremark = "";
        public String demandereval = "";
        public String suppliereval = "";
        public String supplierAblemanno = "";
        /**
         * The two scores are the record's only int fields and start at 0.
         */
        public int supplierscore = 0;
        public int demanderscore = 0;

        public String demanderuserimage = "";
        public String supplieruserimage = "";
        /**
         * Starts empty, not null, so it can be iterated without a check.
         */
        public ArrayList<PicInfo> picList = new ArrayList<PicInfo>();

        /**
         * Created up front, but AppendEvaluationInfo's own fields have no initialiser and start
         * null.
         */
        public AppendEvaluationInfo appendEvaluation = new AppendEvaluationInfo();
        /**
         * picids is a separate string alongside picList; neither is derived from the other here.
         */
        public String picids = "";
    }

    public class AppendEvaluationInfo {
        public String eval;
        public String remark;
        public String score;
    }

    /**
     * Both fields have no initialiser and start null.
     */
    public class PicInfo {
        public String id;
        public String path;
    }
}
