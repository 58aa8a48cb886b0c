/*
 * Parameters for one log record: car type, file path, problem, other description, generation time,
 * submitter and remark. The values sit in private fields behind getter and setter pairs, so
 * bean-property serializers such as fastjson can read and fill them.
 */
package com.dorritro.lms.sdk.bean;

public class LogFileParamsBean {
    /**
     * Every value is text, including logGenerationTime, so callers format the time before setting
     * it.
     */
    private String sn, carType, filePath, problem, otherDescription, logGenerationTime, submitUserName, remark;

    public String getSn() { return sn; }
    public void setSn(String v) { sn = v; }
    public String getCarType() { return carType; }
    public void setCarType(String v) { carType = v; }
    public String getFilePath() { return filePath; }
    public void setFilePath(String v) { filePath = v; }
    public String getProblem() { return problem; }
    public void setProblem(String v) { problem = v; }
    public String getOtherDescription() { return otherDescription; }
    public void setOtherDescription(String v) { otherDescription = v; }
    public String getLogGenerationTime() { return logGenerationTime; }
    public void setLogGenerationTime(String v) { logGenerationTime = v; }
    public String getSubmitUserName() { return submitUserName; }
    public void setSubmitUserName(String v) { submitUserName = v; }
    public String getRemark() { return remark; }
    public void setRemark(String v) { remark = v; }
}
