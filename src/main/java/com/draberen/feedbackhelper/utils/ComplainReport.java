/*
 * A Parcelable record of one complaint or feedback report that carries its status, who filed it, a
 * timestamp, user text, error codes, log data and device details. The no-argument constructor
 * stamps the current time and starts the report as waiting for user input from a user. The Parcel
 * constructor rebuilds a report from the exact field sequence that writeToParcel emits, and
 * ComplainReportCreator calls it when Android unparcels the object.
 */
package com.draberen.feedbackhelper.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ComplainReport implements Parcelable {
    /**
     * Android finds this public static field by reflection to rebuild reports from a Parcel, and
     * it hands the Parcel to the Parcel constructor below.
     */
    public static final Parcelable.Creator CREATOR = new ComplainReportCreator();
    private ReportStatus status = null;
    private ReporterType reporterType = null;
    private Date date = null;
    private String title = null;
    private String description = null;
    private String contact = null;
    private String attachmentPath = null;
    private int errorLevel;
    private String logPath = null;
    private String logs = null;
    private String version = null;
    private String model = null;
    /**
     * This is a string flag rather than a boolean, and it is parceled as a string like every other
     * text field.
     */
    private String reportWay = "false";
    private String category = null;
    private int count = 1;
    private String reason = null;
    private String osVersion = "unknown";
    private String romName = "unknown";
    private String note;
    private String reportNumber;
    private int errorCode;
    private int errorSubcode;
    private long reportId;

    /**
     * Each new report gets the current time, the WAIT_USER_INPUT status and the USER reporter
     * type, so status, reporterType and date start out non-null.
     */
    public ComplainReport() {
        this.date = new Date();
        this.status = ReportStatus.WAIT_USER_INPUT;
        this.reporterType = ReporterType.USER;
    }

    /**
     * The reads must stay in exactly the same order and types as the writes in writeToParcel,
     * because a Parcel holds no field names. Calling this() first only supplies values that the
     * reads then overwrite. valueOf throws if the stored name is missing or no longer matches an
     * enum constant.
     */
    public ComplainReport(Parcel source) {
        this();
        this.reportId = source.readLong();
        this.reportNumber = source.readString();
        this.status = ReportStatus.valueOf(source.readString());
        this.reporterType = ReporterType.valueOf(source.readString());
        this.date = new Date(source.readLong());
        this.title = source.readString();
        this.description = source.readString();
        this.contact = source.readString();
        this.attachmentPath = source.readString();
        this.errorCode = source.readInt();
        this.errorSubcode = source.readInt();
        this.errorLevel = source.readInt();
        this.logPath = source.readString();
        this.logs = source.readString();
        this.version = source.readString();
        this.model = source.readString();
        this.reportWay = source.readString();
        this.category = source.readString();
        this.reason = source.readString();
        this.osVersion = source.readString();
        this.romName = source.readString();
        this.note = source.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Status and reporter type travel as their enum names, and the date travels as epoch
     * milliseconds. All three must be non-null here, because name() and getTime() would throw a
     * NullPointerException on null. Any field added to this method must also be read at the same
     * position in the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.reportId);
        dest.writeString(this.reportNumber);
        dest.writeString(this.status.name());
        dest.writeString(this.reporterType.name());
        dest.writeLong(this.date.getTime());
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.contact);
        dest.writeString(this.attachmentPath);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.errorSubcode);
        dest.writeInt(this.errorLevel);
        dest.writeString(this.logPath);
        dest.writeString(this.logs);
        dest.writeString(this.version);
        dest.writeString(this.model);
        dest.writeString(this.reportWay);
        dest.writeString(this.category);
        dest.writeString(this.reason);
        dest.writeString(this.osVersion);
        dest.writeString(this.romName);
        dest.writeString(this.note);
    }

    public final String getNote() {
        return this.note;
    }

    public final void setNote(String note) {
        this.note = note;
    }

    public final String getReportNumber() {
        return this.reportNumber;
    }

    public final void setReportNumber(String reportNumber) {
        this.reportNumber = reportNumber;
    }

    public final ReportStatus getStatus() {
        return this.status;
    }

    public final void setStatus(ReportStatus status) {
        this.status = status;
    }

    public final ReporterType getReporterType() {
        return this.reporterType;
    }

    public final void setReporterType(ReporterType reporterType) {
        this.reporterType = reporterType;
    }

    public final Date getDate() {
        return this.date;
    }

    public final void setDate(Date date) {
        this.date = date;
    }

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getContact() {
        return this.contact;
    }

    public final void setContact(String contact) {
        this.contact = contact;
    }

    public final String getAttachmentPath() {
        return this.attachmentPath;
    }

    public final void setAttachmentPath(String attachmentPath) {
        this.attachmentPath = attachmentPath;
    }

    public final String getLogPath() {
        return this.logPath;
    }

    public final String getLogs() {
        return this.logs;
    }

    public final void setLogs(String logs) {
        this.logs = logs;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getModel() {
        return this.model;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final String getCategory() {
        return this.category;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final String getReason() {
        return this.reason;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public final String getRomName() {
        return this.romName;
    }

    public final void setRomName(String removeOs) {
        this.romName = removeOs;
    }

    /**
     * A report with no title prints "None". Otherwise it prints the title, then the date in the
     * yyyy-MM-dd_HH-mm-ss.SSSZ pattern in the default time zone, then the status name. For
     * example, a title "Crash" with status WAIT_USER_INPUT gives "Crash : <formatted date>,
     * WAIT_USER_INPUT".
     */
    public String toString() {
        return this.title == null ? "None" : this.title + " : " + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSSZ").format(this.date) + ", " + this.status.name();
    }

    /**
     * The hash depends only on the timestamp. equals is not overridden, so two reports are still
     * equal only when they are the same instance.
     */
    public int hashCode() {
        return this.date.hashCode();
    }
}
