// Stands in for the application platform that hosts the engine: the start. The first argument
// names the command; each command class takes the remaining arguments.
package com.zoho.workengine.host;

import com.zoho.workengine.parser.exception.PopulateException;

import java.util.Arrays;

public class Main
{
	public static void main(String[] args) throws Exception
	{
		String command = args.length > 0 ? args[0] : "";
		String[] rest = args.length > 0 ? Arrays.copyOfRange(args, 1, args.length) : args;
		try
		{
			switch (command)
			{
				case "compile": CompileCommand.run(rest); break;
				case "criteria": CriteriaCommand.run(rest); break;
				case "page": PageCommand.run(rest); break;
				case "mailtemplate": MailTemplateCommand.run(rest); break;
				case "url": UrlCommand.main(rest); break;
				case "run": RunCommand.run(rest); break;
				case "template": TemplateCommand.run(rest); break;
				case "call": CallCommand.run(rest); break;
				case "records": RecordsCommand.run(rest); break;
				case "connections": ConnectionsCommand.run(rest); break;
				case "serve": System.out.println("local server on port " + LocalServer.start().getPort()); break;
				default:
					System.err.println("usage: compile <application file> <script file> [--form <form> --action <number> [--subform <field>]]");
					System.err.println("       criteria <application file> <form> <criteria> [--lookup <field>]");
					System.err.println("       page <application file> <page file>");
					System.err.println("       serve   (the local server, until stopped)");
					System.err.println("       mailtemplate <application file> <form> <template file> [--action <number>] [--var <name>:<type>]... [--from-script]");
					System.err.println("       " + UrlCommand.USAGE);
					System.err.println("       " + RecordsCommand.USAGE);
					System.err.println("       " + ConnectionsCommand.USAGE);
					System.exit(2);
			}
		}
		catch (PopulateException e)
		{
			System.err.println("error: " + e.getMessage());
			System.exit(1);
		}
		catch (IllegalArgumentException e)
		{
			System.err.println("usage error: " + e.getMessage());
			System.exit(2);
		}
	}
}
