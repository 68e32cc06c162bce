/*
 * Holds one day's timetable: a week-day label and up to twelve lessons, each with a name, a class
 * detail and a teacher, kept in numbered fields rather than arrays. The three array setters copy
 * positional arrays into those fields. Course names are shifted by one because slot 0 of that
 * array is the week day, while details and teachers start at slot 0. Elements past the twelfth
 * lesson are ignored, and shorter arrays leave later fields as they were. DailyScheduleGetTask
 * creates an empty instance and calls the three setters once after parsing; the other accessors
 * read or replace single fields.
 */
package com.garvotec.edumobil.modules.schedule;

public class ScheduleList {
    /**
     * Filled from slot 0 of a course-name array; DailyScheduleGetTask leaves that slot null, so
     * there it stays null.
     */
    String weekDay;
    /**
     * Lesson names one to twelve come from slots 1 to 12 of a course-name array.
     */
    String courseOneName;
    String courseTwoName;
    String courseThreeName;
    String courseFourName;
    String courseFiveName;
    String courseSixName;
    String courseSevenName;
    String courseEightName;
    String courseNineName;
    String courseTenName;
    String courseElevenName;
    String courseTwelveName;

    /**
     * Class details one to twelve come from elements 0 to 11 of setClassDetails.
     */
    String courseOneDetail;
    String courseTwoDetail;
    String courseThreeDetail;
    String courseFourDetail;
    String courseFiveDetail;
    String courseSixDetail;
    String courseSevenDetail;
    String courseEightDetail;
    String courseNineDetail;
    String courseTenDetail;
    String courseElevenDetail;
    String courseTwelveDetail;

    /**
     * Teachers one to twelve come from elements 0 to 11 of setClassTeachers, in the same order as
     * the details.
     */
    String courseOneTeacher;
    String courseTwoTeacher;
    String courseThreeTeacher;
    String courseFourTeacher;
    String courseFiveTeacher;
    String courseSixTeacher;
    String courseSevenTeacher;
    String courseEightTeacher;
    String courseNineTeacher;
    String courseTenTeacher;
    String courseElevenTeacher;
    String courseTwelveTeacher;


    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public ScheduleList() {

    }

    /**
     * Sets the week day and all twelve names; details and teachers remain null.
     */
    public ScheduleList(String weekDay, String courseOneName, String courseTwoName, String courseThreeName,
                        String courseFourName, String courseFiveName, String courseSixName,
                        String courseSevenName, String courseEightName, String courseNineName,
                        String courseTenName, String courseElevenName, String courseTwelveName) {
        this.weekDay = weekDay;
        this.courseOneName = courseOneName;
        this.courseTwoName = courseTwoName;
        this.courseThreeName = courseThreeName;
        this.courseFourName = courseFourName;
        this.courseFiveName = courseFiveName;
        this.courseSixName = courseSixName;
        this.courseSevenName = courseSevenName;
        this.courseEightName = courseEightName;
        this.courseNineName = courseNineName;
        this.courseTenName = courseTenName;
        this.courseElevenName = courseElevenName;
        this.courseTwelveName = courseTwelveName;
    }

    /**
     * Uses the same slot mapping as setCourseNames: slot 0 is the week day and slots 1 to 12 are
     * lesson names, so a 13-element array fills every name. A null array throws
     * NullPointerException at elements.length.
     */
    public ScheduleList(String[] elements) {

        // Walks the whole array, but only indexes 0 to 12 map to fields.
        for(int i=0;i< elements.length; i++){
            switch (i){
                // Slot 0 is the week day, not a lesson.
                case 0:
                    this.weekDay = elements[i];
                    break;
                case 1:
                    this.courseOneName = elements[i];
                    break;
                case 2:
                    this.courseTwoName = elements[i];
                    break;
                case 3:
                    this.courseThreeName = elements[i];
                    break;
                case 4:
                    this.courseFourName = elements[i];
                    break;
                case 5:
                    this.courseFiveName = elements[i];
                    break;
                case 6:
                    this.courseSixName = elements[i];
                    break;
                case 7:
                    this.courseSevenName = elements[i];
                    break;
                case 8:
                    this.courseEightName = elements[i];
                    break;
                case 9:
                    this.courseNineName = elements[i];
                    break;
                case 10:
                    this.courseTenName = elements[i];
                    break;
                case 11:
                    this.courseElevenName = elements[i];
                    break;
                case 12:
                    this.courseTwelveName = elements[i];
                    break;
                // Indexes above 12 are skipped, so a 15-element array only uses its first 13
                // elements.
                default:
                    break;
            }
        }
    }


    /**
     * Overwrites only as many fields as the array has slots. A 4-element array sets the week day
     * and lessons one to three and leaves four to twelve unchanged. Null elements overwrite with
     * null. DailyScheduleGetTask passes an array one longer than the lesson count.
     */
    public void setCourseNames(String[] elements) {

        for(int i=0;i< elements.length; i++){
            switch (i){
                // Slot 0 replaces the week day, so a null first slot clears any week day set
                // earlier.
                case 0:
                    this.weekDay = elements[i];
                    break;
                case 1:
                    this.courseOneName = elements[i];
                    break;
                case 2:
                    this.courseTwoName = elements[i];
                    break;
                case 3:
                    this.courseThreeName = elements[i];
                    break;
                case 4:
                    this.courseFourName = elements[i];
                    break;
                case 5:
                    this.courseFiveName = elements[i];
                    break;
                case 6:
                    this.courseSixName = elements[i];
                    break;
                case 7:
                    this.courseSevenName = elements[i];
                    break;
                case 8:
                    this.courseEightName = elements[i];
                    break;
                case 9:
                    this.courseNineName = elements[i];
                    break;
                case 10:
                    this.courseTenName = elements[i];
                    break;
                case 11:
                    this.courseElevenName = elements[i];
                    break;
                case 12:
                    this.courseTwelveName = elements[i];
                    break;
                // Names past slot 12 have no field and are dropped.
                default:
                    break;
            }
        }
    }
    /**
     * Zero-based, unlike setCourseNames: element 0 is lesson one's class, so the class at index i
     * belongs with the name at slot i + 1 of the course-name array. With three lessons, elements 0
     * to 2 fill details one to three, and the later details keep their previous values.
     */
    public void setClassDetails(String[] elements) {

        for(int i=0;i< elements.length; i++){
            switch (i){
                case 0:
                    this.courseOneDetail = elements[i];
                    break;
                case 1:
                    this.courseTwoDetail = elements[i];
                    break;
                case 2:
                    this.courseThreeDetail = elements[i];
                    break;
                case 3:
                    this.courseFourDetail = elements[i];
                    break;
                case 4:
                    this.courseFiveDetail = elements[i];
                    break;
                case 5:
                    this.courseSixDetail = elements[i];
                    break;
                case 6:
                    this.courseSevenDetail = elements[i];
                    break;
                case 7:
                    this.courseEightDetail = elements[i];
                    break;
                case 8:
                    this.courseNineDetail = elements[i];
                    break;
                case 9:
                    this.courseTenDetail = elements[i];
                    break;
                case 10:
                    this.courseElevenDetail = elements[i];
                    break;
                case 11:
                    this.courseTwelveDetail = elements[i];
                    break;
                // Index 12 and beyond have no field, so a thirteenth lesson's class is dropped.
                default:
                    break;
            }
        }
    }

    /**
     * Uses the same zero-based mapping as setClassDetails, so teacher i pairs with class detail i
     * and with course-name slot i + 1.
     */
    public void setClassTeachers(String[] elements) {

        for(int i=0;i< elements.length; i++){
            switch (i){
                case 0:
                    this.courseOneTeacher = elements[i];
                    break;
                case 1:
                    this.courseTwoTeacher = elements[i];
                    break;
                case 2:
                    this.courseThreeTeacher = elements[i];
                    break;
                case 3:
                    this.courseFourTeacher = elements[i];
                    break;
                case 4:
                    this.courseFiveTeacher = elements[i];
                    break;
                case 5:
                    this.courseSixTeacher = elements[i];
                    break;
                case 6:
                    this.courseSevenTeacher = elements[i];
                    break;
                case 7:
                    this.courseEightTeacher = elements[i];
                    break;
                case 8:
                    this.courseNineTeacher = elements[i];
                    break;
                case 9:
                    this.courseTenTeacher = elements[i];
                    break;
                case 10:
                    this.courseElevenTeacher = elements[i];
                    break;
                case 11:
                    this.courseTwelveTeacher = elements[i];
                    break;
                // Teachers past the twelfth lesson are dropped.
                default:
                    break;
            }
        }
    }

    /**
     * Null unless set by slot 0 of a name array, by a constructor or by setWeekDay.
     */
    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }

    /**
     * Comes from slot 1 of a course-name array, or from the second constructor argument.
     */
    public String getCourseOneName() {
        return courseOneName;
    }

    /**
     * Replaces only the name; the lesson's detail and teacher are separate fields and are left as
     * they are.
     */
    public void setCourseOneName(String courseOneName) {
        this.courseOneName = courseOneName;
    }

    public String getCourseTwoName() {
        return courseTwoName;
    }

    public void setCourseTwoName(String courseTwoName) {
        this.courseTwoName = courseTwoName;
    }

    public String getCourseThreeName() {
        return courseThreeName;
    }

    public void setCourseThreeName(String courseThreeName) {
        this.courseThreeName = courseThreeName;
    }

    public String getCourseFourName() {
        return courseFourName;
    }

    public void setCourseFourName(String courseFourName) {
        this.courseFourName = courseFourName;
    }

    public String getCourseFiveName() {
        return courseFiveName;
    }

    public void setCourseFiveName(String courseFiveName) {
        this.courseFiveName = courseFiveName;
    }

    public String getCourseSixName() {
        return courseSixName;
    }

    public void setCourseSixName(String courseSixName) {
        this.courseSixName = courseSixName;
    }

    public String getCourseSevenName() {
        return courseSevenName;
    }

    public void setCourseSevenName(String courseSevenName) {
        this.courseSevenName = courseSevenName;
    }

    /**
     * Lesson eight: name slot 8, detail and teacher element 7.
     */
    public String getCourseEightName() {
        return courseEightName;
    }

    public void setCourseEightName(String courseEightName) {
        this.courseEightName = courseEightName;
    }

    /**
     * Comes from element 0 of setClassDetails, one position lower than the matching name's slot.
     */
    public String getCourseOneDetail() {
        return courseOneDetail;
    }

    public void setCourseOneDetail(String courseOneDetail) {
        this.courseOneDetail = courseOneDetail;
    }

    public String getCourseTwoDetail() {
        return courseTwoDetail;
    }

    public void setCourseTwoDetail(String courseTwoDetail) {
        this.courseTwoDetail = courseTwoDetail;
    }

    public String getCourseThreeDetail() {
        return courseThreeDetail;
    }

    public void setCourseThreeDetail(String courseThreeDetail) {
        this.courseThreeDetail = courseThreeDetail;
    }

    public String getCourseFourDetail() {
        return courseFourDetail;
    }

    public void setCourseFourDetail(String courseFourDetail) {
        this.courseFourDetail = courseFourDetail;
    }

    public String getCourseFiveDetail() {
        return courseFiveDetail;
    }

    public void setCourseFiveDetail(String courseFiveDetail) {
        this.courseFiveDetail = courseFiveDetail;
    }

    public String getCourseSixDetail() {
        return courseSixDetail;
    }

    public void setCourseSixDetail(String courseSixDetail) {
        this.courseSixDetail = courseSixDetail;
    }

    public String getCourseSevenDetail() {
        return courseSevenDetail;
    }

    public void setCourseSevenDetail(String courseSevenDetail) {
        this.courseSevenDetail = courseSevenDetail;
    }

    /**
     * Filled from element 7 of setClassDetails.
     */
    public String getCourseEightDetail() {
        return courseEightDetail;
    }

    public void setCourseEightDetail(String courseEightDetail) {
        this.courseEightDetail = courseEightDetail;
    }

    /**
     * Comes from element 0 of setClassTeachers and pairs with course one's detail.
     */
    public String getCourseOneTeacher() {
        return courseOneTeacher;
    }

    public void setCourseOneTeacher(String courseOneTeacher) {
        this.courseOneTeacher = courseOneTeacher;
    }

    public String getCourseTwoTeacher() {
        return courseTwoTeacher;
    }

    public void setCourseTwoTeacher(String courseTwoTeacher) {
        this.courseTwoTeacher = courseTwoTeacher;
    }

    public String getCourseThreeTeacher() {
        return courseThreeTeacher;
    }

    public void setCourseThreeTeacher(String courseThreeTeacher) {
        this.courseThreeTeacher = courseThreeTeacher;
    }

    public String getCourseFourTeacher() {
        return courseFourTeacher;
    }

    public void setCourseFourTeacher(String courseFourTeacher) {
        this.courseFourTeacher = courseFourTeacher;
    }

    public String getCourseFiveTeacher() {
        return courseFiveTeacher;
    }

    public void setCourseFiveTeacher(String courseFiveTeacher) {
        this.courseFiveTeacher = courseFiveTeacher;
    }

    public String getCourseSixTeacher() {
        return courseSixTeacher;
    }

    public void setCourseSixTeacher(String courseSixTeacher) {
        this.courseSixTeacher = courseSixTeacher;
    }

    public String getCourseSevenTeacher() {
        return courseSevenTeacher;
    }

    public void setCourseSevenTeacher(String courseSevenTeacher) {
        this.courseSevenTeacher = courseSevenTeacher;
    }

    /**
     * Filled from element 7 of setClassTeachers.
     */
    public String getCourseEightTeacher() {
        return courseEightTeacher;
    }

    public void setCourseEightTeacher(String courseEightTeacher) {
        this.courseEightTeacher = courseEightTeacher;
    }

    /**
     * Lesson nine: name slot 9, detail and teacher element 8.
     */
    public String getCourseNineName() {
        return courseNineName;
    }

    public void setCourseNineName(String courseNineName) {
        this.courseNineName = courseNineName;
    }

    public String getCourseTenName() {
        return courseTenName;
    }

    public void setCourseTenName(String courseTenName) {
        this.courseTenName = courseTenName;
    }

    public String getCourseElevenName() {
        return courseElevenName;
    }

    public void setCourseElevenName(String courseElevenName) {
        this.courseElevenName = courseElevenName;
    }

    /**
     * Lesson twelve is the last slot: name slot 12, detail and teacher element 11. Later lessons
     * have no field to read.
     */
    public String getCourseTwelveName() {
        return courseTwelveName;
    }

    public void setCourseTwelveName(String courseTwelveName) {
        this.courseTwelveName = courseTwelveName;
    }

    /**
     * Filled from element 8 of setClassDetails.
     */
    public String getCourseNineDetail() {
        return courseNineDetail;
    }

    public void setCourseNineDetail(String courseNineDetail) {
        this.courseNineDetail = courseNineDetail;
    }

    public String getCourseTenDetail() {
        return courseTenDetail;
    }

    public void setCourseTenDetail(String courseTenDetail) {
        this.courseTenDetail = courseTenDetail;
    }

    public String getCourseElevenDetail() {
        return courseElevenDetail;
    }

    public void setCourseElevenDetail(String courseElevenDetail) {
        this.courseElevenDetail = courseElevenDetail;
    }

    /**
     * Filled from element 11 of setClassDetails, the highest index it keeps.
     */
    public String getCourseTwelveDetail() {
        return courseTwelveDetail;
    }

    public void setCourseTwelveDetail(String courseTwelveDetail) {
        this.courseTwelveDetail = courseTwelveDetail;
    }

    /**
     * Filled from element 8 of setClassTeachers.
     */
    public String getCourseNineTeacher() {
        return courseNineTeacher;
    }

    public void setCourseNineTeacher(String courseNineTeacher) {
        this.courseNineTeacher = courseNineTeacher;
    }

    public String getCourseTenTeacher() {
        return courseTenTeacher;
    }

    public void setCourseTenTeacher(String courseTenTeacher) {
        this.courseTenTeacher = courseTenTeacher;
    }

    public String getCourseElevenTeacher() {
        return courseElevenTeacher;
    }

    public void setCourseElevenTeacher(String courseElevenTeacher) {
        this.courseElevenTeacher = courseElevenTeacher;
    }

    /**
     * Filled from element 11 of setClassTeachers, the highest index it keeps.
     */
    public String getCourseTwelveTeacher() {
        return courseTwelveTeacher;
    }

    public void setCourseTwelveTeacher(String courseTwelveTeacher) {
        this.courseTwelveTeacher = courseTwelveTeacher;
    }
}
