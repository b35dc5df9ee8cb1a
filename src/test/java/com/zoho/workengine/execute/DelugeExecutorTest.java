/*
 * Tests of the script executor. run assigns each "name=value" input, executes the workflow built
 * from the script and returns the variables the run ended with. Other tests fill a mail template
 * from those variables and collect the variable names a template uses.
 */
package com.zoho.workengine.execute;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;

public class DelugeExecutorTest
{
    /**
     * Inputs are assigned before the workflow runs, so the script reads them as existing
     * variables. The returned map holds every value the run left behind, inputs included.
     */
    private static HashMap run(String script, String... values) throws Exception
    {
        DelugeExecutor dre = new DelugeExecutor();
        for(String value : values)
        {
            AssignmentStatement.assign(dre, value);
        }
        dre.executeWorkflow(DelugeExecutor.getWorkflowStack(script));
        return dre.getRunTimeValues();
    }

    @Test
    public void runsWorkflowOfAssignments() throws Exception
    {
        // Traced: qty comes in as 4, so total = 4 * 2.5 - 1 = 9.0. label joins the text with that
        // decimal. third, 1 / 3, is asserted as a 34-digit decimal, not an integer 0.
        HashMap values = run("price = 2.5; info price; total = qty * price - 1; label = \"Total: \" + total; third = 1 / 3;", "qty=4");
        assertEquals(new BigDecimal("9.0"), values.get("total"));
        assertEquals("Total: 9.0", values.get("label"));
        assertEquals(new BigDecimal("0.3333333333333333333333333333333333"), values.get("third"));
    }

    @Test
    public void comparesByKind() throws Exception
    {
        // Asserted results: 1 == 1.0 is true across number kinds, and "b" > "a" is true by text.
        // zoho.currentdate <= '2013-01-29' is false, and 2 != "2" is true.
        HashMap values = run("a = 1 == 1.0; b = \"b\" > \"a\"; c = zoho.currentdate <= '2013-01-29'; d = 2 != \"2\";");
        assertEquals(Arrays.asList(true, true, false, true),
                Arrays.asList(values.get("a"), values.get("b"), values.get("c"), values.get("d")));
    }

    @Test
    public void fillsTemplate()
    {
        DelugeExecutor dre = new DelugeExecutor();
        AssignmentStatement.assign(dre, "name=Ann");
        StringBuilder filled = new StringBuilder();
        // The IF condition is asserted false, so it yields 2. The current date is expected in
        // java.sql.Date's text form.
        dre.executeEmailTemplate("${name}, due ${IF(zoho.currentdate == '2013-01-29', 1, 2)} on ${zoho.currentdate}", filled);
        assertEquals("Ann, due 2 on " + new java.sql.Date(System.currentTimeMillis()), filled.toString());
    }

    @Test
    public void listsTemplateVariables() throws Exception
    {
        ArrayList variables = new ArrayList();
        // qty appears twice but is expected once. zoho.currentdate is not collected, so the list
        // holds only name, qty and price, in order of first use.
        DelugeExecutor.harvestVariables("Dear ${name}: ${qty * price + qty} on ${zoho.currentdate}.", variables);
        assertEquals(Arrays.asList("name", "qty", "price"), variables);
    }
}
