// Host stand-in: the `run` start command. Runs a workflow of assignments with the given run-time
// values through DelugeExecutor and prints every value afterwards.
package com.zoho.workengine.host;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.zoho.workengine.execute.AssignmentStatement;
import com.zoho.workengine.execute.DelugeExecutor;
import com.zoho.workengine.execute.StatementInfo;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

public class RunCommand
{
    /** args: script file, then name=value pairs (a number becomes a number, anything else text). */
    public static void run(String[] args) throws Exception
    {
        if(args.length == 0)
        {
            throw new IllegalArgumentException("run <script file> [name=value ...]");
        }
        DelugeExecutor dre = new DelugeExecutor();
        setValues(dre, args);
        StatementInfo first = DelugeExecutor.getWorkflowStack(new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8"));
        try {
            if(first != null)
            {
                dre.executeWorkflow(first);
            }
        } catch(WorkFlowExecException e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
        for(Object entry : new TreeMap<Object, Object>(dre.getRunTimeValues()).entrySet())
        {
            System.out.println(((Map.Entry)entry).getKey() + " = " + ((Map.Entry)entry).getValue());
        }
    }

    /** Gives the executor the name=value pairs args[1..]. */
    static void setValues(DelugeExecutor dre, String[] args)
    {
        for(int i = 1; i < args.length; i++)
        {
            AssignmentStatement.assign(dre, args[i]);
        }
    }
}
