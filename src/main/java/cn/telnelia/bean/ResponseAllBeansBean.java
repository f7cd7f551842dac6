/*
 * Response whose data holds bean and credit totals, incomes and expenses as strings. The inner
 * object is created up front, and every string starts empty.
 */
package cn.telnelia.bean;

public class ResponseAllBeansBean extends BaseResponseBean {
    public ALLBeansDeatilInfo data = new ALLBeansDeatilInfo();

    public class ALLBeansDeatilInfo {
        public String beantotal = "";
        public String beanincome = "";
        public String beanexpend = "";
        public String credittotal = "";
        public String creditincome = "";
        public String creditexpend = "";
    }
}
