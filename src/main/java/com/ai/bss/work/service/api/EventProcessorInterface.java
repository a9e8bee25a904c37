/*
 * Contract that WorkTaskCommandImpl looks up by the policy's bean name; an implementation receives
 * a response object, the event and its policy, and may throw any exception.
 */
package com.ai.bss.work.service.api;

import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.work.task.model.common.WorkEvent;
import com.ai.bss.work.task.model.common.WorkTask;
import com.ai.bss.work.task.model.common.WorkTaskSpecPolicy;

/**
 * 事件处理器：按任务规格策略处理一个工作事件，返回其任务。
 */
public interface EventProcessorInterface {

    CommonResponse<WorkTask> handleWorkEvent(CommonResponse response,
                                             WorkEvent requestWorkEvent,
                                             WorkTaskSpecPolicy workTaskSpecPolicy) throws Exception;
}
