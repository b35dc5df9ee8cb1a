package com.zoho.deluge.execute;

import com.zoho.deluge.DataTypes;
import com.zoho.deluge.DataTypes.DelugeType;
import com.zoho.deluge.v2.core.datatype.DatatypeFactory;
import com.zoho.deluge.v2.core.engine.connection.ConnectionInterface;
import com.zoho.workengine.parser.symbolTable.SymbolTable;

import java.text.ParseException;

/**
 * What a running script hands to the code it calls: the application's symbol table (date format
 * and time zone), the caller's own settings (time zone), the datatype factory and the connections.
 */
public class ExecutionReferencer {

	/** The side of the run that belongs to the caller rather than to the application. */
	public interface External {
		String getTimeZone();
	}

	/** Converts values to script types with this run's date format and time zones. */
	public class ExprEvaluator {
		/**
		 * Inner class, so each cast reads the date format and zones through the referencer that
		 * made it, at the time of the call.
		 */
		public Object typeCast(Object value, DelugeType type) throws ParseException {
			// Argument order matters: the caller's time zone goes before the application's, and
			// the date format always comes from the symbol table.
			return DataTypes.typeCast(value, type, symbolTable.getDateFormat(), external.getTimeZone(), symbolTable.getTimeZone(), true, datatypeFactory);
		}
	}

	private final SymbolTable symbolTable;
	private final External external;
	private final DatatypeFactory datatypeFactory;
	private final ConnectionInterface connectionInterface;
	/**
	 * One evaluator per referencer; getExprEvaluator always returns this same instance.
	 */
	private final ExprEvaluator exprEvaluator = new ExprEvaluator();

	/**
	 * No argument is checked for null; a null symbol table or external fails only when typeCast
	 * runs.
	 */
	public ExecutionReferencer(SymbolTable symbolTable, External external, DatatypeFactory datatypeFactory, ConnectionInterface connectionInterface) {
		this.symbolTable = symbolTable;
		this.external = external;
		this.datatypeFactory = datatypeFactory;
		this.connectionInterface = connectionInterface;
	}

	public SymbolTable getSymbolTable() {
		return symbolTable;
	}

	public External getExternal() {
		return external;
	}

	public ExprEvaluator getExprEvaluator() {
		return exprEvaluator;
	}

	public DatatypeFactory getDatatypeFactory() {
		return datatypeFactory;
	}

	public ConnectionInterface getConnectionInterface() {
		return connectionInterface;
	}
}
