/*
 * Binds order service names to two classes: the BaseResult subclass a reply is read into, and the
 * AbsConductor class that runs the request. Both are exposed through the IServiceMap getters.
 */
package com.lantalio.atom.pub.order.mode;

import com.lantalio.libtask.AbsConductor;
import com.lantalio.patch.model.response.BaseResult;
import com.lantalio.patch.task.IServiceMap;
import com.lantalio.patch.task.PatchHotdogConductor;

public enum OrderServiceMap implements IServiceMap
{
    /**
     * Built with the two-argument constructor, so its task type is PatchHotdogConductor.
     * UCServiceMap uses the same name with a different result class.
     */
    ORDER_REDENVELOPE_QUERY("h_hRedEnvelopeQuery", HotelRedEnvelopeQueryResult.class);

    private String desc;
    private Class<? extends AbsConductor> taskType;
    private Class<? extends BaseResult> mClass;

    private OrderServiceMap(String desc, Class<? extends BaseResult> mClass) {
        this(desc, PatchHotdogConductor.class, mClass);
    }

    private OrderServiceMap(String desc,
            Class<? extends AbsConductor> taskType, Class<? extends BaseResult> mClass) {
        this.desc = desc;
        this.taskType = taskType;
        this.mClass = mClass;
    }

    @Override
    public Class<? extends BaseResult> getClazz() {
        return mClass;
    }

    @Override
    public Class<? extends AbsConductor> getTaskType() {
        return taskType;
    }

    @Override
    public String getDesc() {
        return desc;
    }

}
