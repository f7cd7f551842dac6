package cn.telnelia.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活分类查询响应
 */
public class ResponseLifeParamBean extends BaseResponseBean {
    /**
     * Created up front, so data, typelist and the three strings are never null on a fresh
     * instance.
     */
    public LifeParamData data = new LifeParamData();

    public class LifeParamData {
        public List<TypeInfo> typelist = new ArrayList<TypeInfo>();
        public String userphone = "";
        public String userbeans = "";
        public String requirebeans = "";
    }

    /**
     * Category entry whose five fields are all strings initialised empty.
     */
    public class TypeInfo {
        public String id = "";
        public String name = "";
        public String description = "";
        public String bigimageurl = "";
        public String smallimageurl = "";
    }
}
