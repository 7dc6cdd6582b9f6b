package com.aspose.email;

/**
 * A contact as a flat record of a few fields.
 */
class ContactRecord
{
    private String givenName;
    private String surname;
    private String displayName;
    private String nickname;
    private String workPhone;
    private String companyName;
    private String departmentName;
    private String officeLocation;
    private String jobTitle;
    private String emailAddress;

    String getGivenName() { return givenName; }

    void setGivenName(String value) { givenName = value; }

    String getSurname() { return surname; }

    void setSurname(String value) { surname = value; }

    String getDisplayName() { return displayName; }

    void setDisplayName(String value) { displayName = value; }

    String getNickname() { return nickname; }

    void setNickname(String value) { nickname = value; }

    String getWorkPhone() { return workPhone; }

    void setWorkPhone(String value) { workPhone = value; }

    String getCompanyName() { return companyName; }

    void setCompanyName(String value) { companyName = value; }

    String getDepartmentName() { return departmentName; }

    void setDepartmentName(String value) { departmentName = value; }

    String getOfficeLocation() { return officeLocation; }

    void setOfficeLocation(String value) { officeLocation = value; }

    String getJobTitle() { return jobTitle; }

    void setJobTitle(String value) { jobTitle = value; }

    String getEmailAddress() { return emailAddress; }

    void setEmailAddress(String value) { emailAddress = value; }
}
