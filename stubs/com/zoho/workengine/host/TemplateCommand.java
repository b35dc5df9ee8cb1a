// Host stand-in: the `template` start command. Fills a mail template's ${...} parts through
// DelugeExecutor with the given run-time values and lists the variables the template uses.
package com.zoho.workengine.host;

import com.adventnet.workengine.error.exception.WorkFlowExecException;
import com.zoho.workengine.execute.DelugeExecutor;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class TemplateCommand
{
    /** args: template file, then name=value pairs as for `run`. */
    public static void run(String[] args) throws Exception
    {
        if(args.length == 0)
        {
            throw new IllegalArgumentException("template <template file> [name=value ...]");
        }
        String text = new String(Files.readAllBytes(Paths.get(args[0])), "UTF-8");
        DelugeExecutor dre = new DelugeExecutor();
        RunCommand.setValues(dre, args);
        StringBuilder filled = new StringBuilder();
        try {
            dre.executeEmailTemplate(text, filled);
        } catch(WorkFlowExecException e) {
            System.err.println("error: " + e.getMessage());
            System.exit(1);
        }
        System.out.println(filled);
        ArrayList variables = new ArrayList();
        DelugeExecutor.harvestVariables(text, variables);
        System.out.println("variables: " + String.join(", ", variables));
    }
}
