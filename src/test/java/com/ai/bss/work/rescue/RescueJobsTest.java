/*
 * Drives the rescue work flow through the Spring beans and checks what they store and report. An
 * alarm event goes through workTaskCommand and creates a WorkTaskRescue. RescueCommand then
 * assigns, closes, marks as a false alarm or deletes that task. The tests read the results back
 * through the repository, RescueQueryService and EntityPositionQuery. The private helpers at the
 * bottom build each request, and every employee they create carries this instance's random token
 * in its name, so a name filter with the token matches only this test's rows.
 */
package com.ai.bss.work.rescue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ai.abc.api.exception.ComponentBusinessException;
import com.ai.abc.api.model.CommonRequest;
import com.ai.abc.api.model.CommonResponse;
import com.ai.bss.components.common.model.PageBean;
import com.ai.bss.position.model.EntityPosition;
import com.ai.bss.position.service.api.EntityPositionQuery;
import com.ai.bss.work.JobTestSupport;
import com.ai.bss.work.rescue.model.AlarmResponseCode;
import com.ai.bss.work.rescue.model.EventAlarm;
import com.ai.bss.work.rescue.model.WorkTaskRescue;
import com.ai.bss.work.rescue.repository.WorkTaskRescueRepository;
import com.ai.bss.work.rescue.service.api.RescueCommand;
import com.ai.bss.work.rescue.service.api.RescueQueryService;
import com.ai.bss.work.task.model.common.WorkTask;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

class RescueJobsTest extends JobTestSupport {
    @Autowired
    RescueCommand rescueCommand;
    @Autowired
    RescueQueryService rescueQueryService;
    @Autowired
    EntityPositionQuery entityPositionQuery;
    @Autowired
    WorkTaskRescueRepository workTaskRescueRepository;

    /**
     * Random for each instance of the class; givenTarget appends it to every employee name, and
     * the entityName filters below rely on that to ignore rows from other tests.
     */
    private final String token = UUID.randomUUID().toString();

    @BeforeEach
    void rescuePlan() {
        // Each test needs the RESCUE plan for the rescue task spec before an alarm can create a
        // task.
        givenPlan("RESCUE", WorkTaskRescue.RESCUE_WORK_TASK_SPEC_ID);
    }

    @Test
    void alarmMakesARescueTaskAndTagsItsTargetAndASecondOpenAlarmIsRefused() throws Exception {
        String target = givenTarget("Ann");

        WorkTaskRescue task = stored(rescue(target, "2"));

        assertEquals(target, task.getTargetEmployeeRoleId());
        assertEquals(WorkTaskRescue.RESCUE_WORK_TASK_SPEC_ID, task.getWorkTaskSpecId());
        assertEquals("INI", task.getStatus());
        assertEquals(List.of("040"), tags(target));
        // The second alarm for a target whose task is still open is answered with the
        // AlarmDuplicate code in the response rather than thrown, which is why alarm returns the
        // raw response.
        assertEquals(AlarmResponseCode.AlarmDuplicate.getCode(), alarm(target, "1").getCode());
    }

    @Test
    void alarmTagFollowsTheBusinessType() throws Exception {
        // Pairs of business type and expected target tag; types "1" and "3" both expect "050".
        // Each case uses a fresh target, so the duplicate-alarm refusal cannot affect the next
        // case, and the message c[0] names the failing case.
        for (String[] c : new String[][] {{"1", "050"}, {"2", "040"}, {"4", "035"}, {"3", "050"}}) {
            String target = givenTarget("T" + c[0]);
            alarm(target, c[0]);
            assertEquals(List.of(c[1]), tags(target), c[0]);
        }
    }

    @Test
    void assignRescueEmployeeSetsTheRescuerAndTagsIt() throws Exception {
        WorkTaskRescue task = rescue(givenTarget("Ann"), "1");
        String rescuer = assign(task);

        assertEquals(rescuer, stored(task).getRescueWorkEmployeeRoleId());
        // The assign time given in the request is stored unchanged.
        assertEquals(at("2026-03-02 10:05:00"), stored(task).getAssignTime());
        assertEquals(List.of("060"), tags(rescuer));
    }

    @Test
    void commandsOnAnUnknownTaskThrowTaskNotFound() {
        // All four commands get a request for an id that does not exist; calling the bean directly
        // surfaces the ComponentBusinessException itself, and its response must carry
        // TaskNotFound.
        for (var command : List.<Function<CommonRequest<WorkTaskRescue>, ?>>of(rescueCommand::assignRescueEmployee,
                rescueCommand::closeTask, rescueCommand::falseAlarm, rescueCommand::deleteTask)) {
            var e = assertThrows(ComponentBusinessException.class, () -> command.apply(closing("NONE-" + token)));
            assertEquals(AlarmResponseCode.TaskNotFound.getCode(), e.getResponse().getCode());
        }
    }

    @Test
    void closeTaskAndFalseAlarmEndTheTaskRemoveTheTagsAndAllowANewAlarm() throws Exception {
        // Key is the expected isFalseAlarm value: "0" for closeTask and "1" for falseAlarm. Each
        // iteration makes its own target and rescuer, so the unspecified iteration order of Map.of
        // does not matter.
        for (var ending : Map.<String, Function<CommonRequest<WorkTaskRescue>, ?>>of(
                "0", rescueCommand::closeTask, "1", rescueCommand::falseAlarm).entrySet()) {
            String target = givenTarget("Ann");
            WorkTaskRescue task = rescue(target, "4");
            String rescuer = assign(task);

            ending.getValue().apply(closing(task.getWorkTaskId()));

            assertEquals("END", stored(task).getStatus());
            assertEquals(ending.getKey(), stored(task).getIsFalseAlarm());
            assertEquals(at("2026-03-02 11:00:00"), stored(task).getCloseTime());
            // The position record is still found after closing, but it has no tags left.
            assertEquals(List.of(), tags(target));
            assertEquals(List.of(), tags(rescuer));
            // A new alarm for the same target now gives a fresh INI task instead of the duplicate
            // refusal, because the old task has ended.
            assertEquals("INI", rescue(target, "1").getStatus());
        }
    }

    @Test
    void deletedTaskLeavesTheQueries() throws Exception {
        String target = givenTarget("Ann");
        // deleteTask is given the task returned by the alarm, not a closing request.
        rescueCommand.deleteTask(new CommonRequest<>(rescue(target, "1")));

        assertEquals(List.of(), rows(Map.of("entityId", target)));
        assertEquals(List.of(), byOrg());
    }

    @Test
    void queryWorkTaskRescueFiltersByTheConditionsAndAddsThePositions() throws Exception {
        String ann = givenTarget("Ann");
        String bob = givenTarget("Bob");
        WorkTaskRescue annTask = rescue(ann, "1");
        WorkTaskRescue bobTask = rescue(bob, "2");
        String rescuer = assign(annTask);
        Set<Object> annOnly = Set.of(annTask.getWorkTaskId());
        Set<Object> bobOnly = Set.of(bobTask.getWorkTaskId());

        Map<String, Object> annRow = rows(Map.of("entityId", ann)).get(0);
        assertEquals(annTask.getWorkTaskId(), annRow.get("workTaskId"));
        // Ann's alarm used business type "1", so her position carries the "050" tag.
        assertEquals(List.of("050"), ((EntityPosition) annRow.get("rescueTargetEntityPosition")).getTags());
        assertEquals(rescuer, ((EntityPosition) annRow.get("rescueEntityPosition")).getEntityId());
        // The rescuer was created by givenTarget("Rex"), so the query row shows the name "Rex-"
        // plus the token.
        assertEquals("Rex-" + token, annRow.get("rescueWorkEmployeeRoleName"));
        Map<String, Object> bobRow = rows(Map.of("entityId", bob)).get(0);
        assertEquals(bob, ((EntityPosition) bobRow.get("rescueTargetEntityPosition")).getEntityId());
        // Bob's task was never assigned, so his row has no rescuer position.
        assertNull(bobRow.get("rescueEntityPosition"));

        rescueCommand.closeTask(closing(bobTask.getWorkTaskId()));
        // The filter "token" matches both "Ann-token" and "Bob-token", and it still finds Bob's
        // task after it was closed.
        assertEquals(2, rows(Map.of("entityName", token)).size());
        assertEquals(bobOnly, ids(Map.of("entityName", "Bob-" + token)));
        assertEquals(annOnly, ids(Map.of("entityName", token, "businessType", "1")));
        assertEquals(bobOnly, ids(Map.of("entityName", token, "status", "END")));
        assertEquals(annOnly, ids(Map.of("entityName", token, "notStatus", "END")));
    }

    @Test
    void positionTraceGivesTheTaskWithItsPositionsAndTraces() throws Exception {
        String target = givenTarget("Ann");
        WorkTaskRescue task = rescue(target, "1");
        String rescuer = assign(task);
        // Writes pending changes to the database before the query service reads them.
        entityManager.flush();

        Map<String, Object> trace = rescueQueryService.queryWorkTaskRescuePositionTrace(new CommonRequest<>(task.getWorkTaskId())).getData();

        assertEquals(task.getWorkTaskId(), trace.get("workTaskId"));
        for (String[] p : new String[][] {{"rescueTargetEntityPosition", target}, {"rescueEntityPosition", rescuer}}) {
            assertEquals(p[1], ((EntityPosition) trace.get(p[0])).getEntityId());
            // Each position comes back with a trace list, which is present and empty here.
            assertEquals(List.of(), ((EntityPosition) trace.get(p[0])).getPositionListTraceList());
        }
        // An unknown task id is answered with a response whose code is "100", not with an
        // exception.
        assertEquals("100", rescueQueryService.queryWorkTaskRescuePositionTrace(new CommonRequest<>("NONE-" + token)).getCode());
    }

    @Test
    void hisWorkTaskRescueIsPaged() throws Exception {
        // Two tasks whose employee names carry the token; with a page size of 1, that should give
        // two pages of one row each.
        Set<Object> both = Set.of(rescue(givenTarget("Ann"), "1").getWorkTaskId(), rescue(givenTarget("Bob"), "2").getWorkTaskId());
        entityManager.flush();

        var page1 = hisPage(1);
        var page2 = hisPage(2);

        assertEquals(2L, page1.getTotal());
        assertEquals(1, page1.getData().size());
        // Only the union of the two pages is compared, so the test makes no assumption about sort
        // order.
        assertEquals(both, Set.of(page1.getData().get(0).get("workTaskId"), page2.getData().get(0).get("workTaskId")));
    }

    @Test
    void queryByOrgIdGivesTheOrgsTasksEndedOrNot() throws Exception {
        WorkTaskRescue open = rescue(givenTarget("Ann"), "1");
        WorkTaskRescue ended = rescue(givenTarget("Bob"), "2");
        rescueCommand.closeTask(closing(ended.getWorkTaskId()));

        // Both the open task and the ended task belong to the org and must both be returned.
        assertEquals(Set.of(open.getWorkTaskId(), ended.getWorkTaskId()), byOrg().stream().map(WorkTask::getWorkTaskId).collect(Collectors.toSet()));
    }

    private String givenTarget(String name) {
        // Random id, so targets with the same name in one test (e.g. the loop at the close test)
        // are still distinct employees.
        String id = "EMP-" + UUID.randomUUID();
        givenEmployee(id, name + "-" + token);
        return id;
    }

    /**
     * Builds an alarm with a fixed time, org, terminal and coordinates. Only the target and
     * business type vary between calls.
     */
    private CommonResponse<WorkTask> alarm(String target, String businessType) throws Exception {
        EventAlarm eventAlarm = new EventAlarm();
        eventAlarm.setEventSpecId("ALARM");
        eventAlarm.setWorkOrgRoleId(orgId);
        eventAlarm.setAlarmTargetEmployeeRoleId(target);
        eventAlarm.setAlarmTime(at("2026-03-02 10:00:00"));
        eventAlarm.setBusinessType(businessType);
        eventAlarm.setName("alarm");
        eventAlarm.setTerminalId("TERM-1");
        eventAlarm.setLatitude(39.9);
        eventAlarm.setLongitude(116.4);
        return workTaskCommand.handleWorkEvent(new CommonRequest<>(eventAlarm));
    }

    private WorkTaskRescue rescue(String target, String businessType) throws Exception {
        // Meant only for alarms that are expected to be accepted; it casts the response data to
        // the created task.
        return (WorkTaskRescue) alarm(target, businessType).getData();
    }

    private WorkTaskRescue stored(WorkTask task) {
        // Reloads the row from the repository, so the checks see stored values rather than the
        // object the command returned; Optional.get throws if the row is missing.
        return workTaskRescueRepository.findById(task.getWorkTaskId()).get();
    }

    private String assign(WorkTaskRescue task) throws Exception {
        WorkTaskRescue assignment = new WorkTaskRescue();
        assignment.setWorkTaskId(task.getWorkTaskId());
        // Each assignment creates a new "Rex" employee as the rescuer; employeeId from the support
        // class acts as the assigner.
        assignment.setRescueWorkEmployeeRoleId(givenTarget("Rex"));
        assignment.setAssignWorkEmployeeRoleId(employeeId);
        assignment.setAssignTime(at("2026-03-02 10:05:00"));
        rescueCommand.assignRescueEmployee(new CommonRequest<>(assignment));
        return assignment.getRescueWorkEmployeeRoleId();
    }

    /**
     * Carries only the task id and a fixed close time, which is enough for the close, false-alarm,
     * assign-on-unknown and delete-on-unknown calls.
     */
    private static CommonRequest<WorkTaskRescue> closing(String workTaskId) throws Exception {
        WorkTaskRescue closing = new WorkTaskRescue();
        closing.setWorkTaskId(workTaskId);
        closing.setCloseTime(at("2026-03-02 11:00:00"));
        return new CommonRequest<>(closing);
    }

    private List<String> tags(String entityId) {
        // Takes the first record, so the entity must already have a position record (one is made
        // when a tag is first added).
        return entityPositionQuery.findByEntityId(new CommonRequest<>(entityId)).getData().get(0).getTags();
    }

    private List<Map<String, Object>> rows(Map<String, Object> condition) {
        // Flushes so that the query reads the commands' latest writes.
        entityManager.flush();
        return rescueQueryService.queryWorkTaskRescue(new CommonRequest<>(condition)).getData();
    }

    private List<WorkTaskRescue> byOrg() {
        return rescueQueryService.queryWorkTaskRescueByOrgId(new CommonRequest<>(Map.of("workOrgRoleId", orgId))).getData();
    }

    private PageBean<Map<String, Object>> hisPage(int pageNumber) {
        // Page size is 1 and the name filter is the token; page numbers start at 1.
        return rescueQueryService.queryHisWorkTaskRescue(new CommonRequest<>(Map.of("entityName", token), pageNumber, 1)).getData();
    }

    private Set<Object> ids(Map<String, Object> condition) {
        // Collects the ids into a set, so row order and duplicates do not affect the comparisons.
        return rows(condition).stream().map(row -> row.get("workTaskId")).collect(Collectors.toSet());
    }
}
