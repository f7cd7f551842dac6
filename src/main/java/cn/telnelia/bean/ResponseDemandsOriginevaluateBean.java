/*
 * Response with a list of evaluation entries. id, isdeleted, value and evaltype are ints; the text
 * fields start empty.
 */
package cn.telnelia.bean;

import java.util.ArrayList;

public class ResponseDemandsOriginevaluateBean extends BaseResponseBean {
    public ArrayList<DemandsOriginevaluateInfo> data = new ArrayList<DemandsOriginevaluateInfo>();

    public class DemandsOriginevaluateInfo {
        public int id;
        public String category = "";
        public String content = "";
        public int isdeleted;
        public String scene = "";
        public int value;
        public int evaltype;
    }
}
