/*
 * Response whose data stays null until assigned; it holds an id and usedbeans.
 */
package cn.telnelia.bean;

public class ResponseCreateLifeSuccessBean extends BaseResponseBean {
    public CreateLifeSuccess data;

    public class CreateLifeSuccess {
        public String id = "";
        public String usedbeans = "";
    }
}
