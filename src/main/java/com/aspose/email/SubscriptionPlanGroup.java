/*
 * A named, identified group of PlanInfo entries. getPlans returns the list itself, which starts
 * empty, so callers add plans by changing that list directly.
 */
package com.aspose.email;

import java.util.ArrayList;
import java.util.List;

class SubscriptionPlanGroup
{
    private Long id;
    private String name;
    private List<PlanInfo> plans = new ArrayList<PlanInfo>();

    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<PlanInfo> getPlans()
    {
        return plans;
    }
}
