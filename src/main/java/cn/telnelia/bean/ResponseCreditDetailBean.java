/*
 * Like the beans detail response, records sit at data.data. Here otherpartytype, changevalue and
 * operationtype are ints, and the other fields are strings initialised empty.
 */
package cn.telnelia.bean;

import java.util.ArrayList;
import java.util.List;

public class ResponseCreditDetailBean extends BaseResponseBean {
    public CreditData data = new CreditData();

    public class CreditData {
        public List<CreditDeatilInfo> data = new ArrayList<CreditDeatilInfo>();
    }

    public class CreditDeatilInfo {
        public String id = "";
        public String desc = "";
        public String otherpartyid = "";
        public int otherpartytype;
        public String taskno = "";
        public String occurtime = "";
        public int changevalue;
        public String isdeleted = "";
        public int operationtype;
    }
}
