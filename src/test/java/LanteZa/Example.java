/*
 * Evaluates MASK on fixed arguments, then runs SharedLinkHandler against a BoxApiStandIn holding
 * one file with one version and prints each row it returns as name = value lines. The connection
 * is pointed at the box's origin through ApiOrigin, and the handler reads the item and access
 * level from the context inputs.
 */
package LanteZa;

import java.nio.charset.StandardCharsets;

/**
 * The README's example: a SQL function evaluated on given arguments, and the ShareAnItem procedure
 * run against the Box API stand-in, with the rows it gives printed.
 */
class Example {
	public static void main(String[] args) throws Exception {
		// The null is passed as the second argument of the evaluation context.
		EvaluationContext evaluation = new EvaluationContext(new Session(new EventLog()), null);
		System.out.println("MASK('123456789', '*', 2, 3) = " + new MaskFunction().evaluate(evaluation, new Object[] { "123456789", "*", 2, 3 }));

		// try-with-resources closes the box once the rows are printed, even if a step throws.
		try (BoxApiStandIn box = new BoxApiStandIn(0)) {
			String fileId = box.add("files", "0", "report.txt");
			box.addVersion(fileId, "hello".getBytes(StandardCharsets.UTF_8));

			DriverConnection connection = new DriverConnection();
			connection.getProperties().set("AccessToken", "token");
			connection.getProperties().set("ApiOrigin", box.getOrigin());
			TaskContext context = new TaskContext(connection);
			// ItemId is the id add returned for report.txt.
			context.getInputs().set("ItemId", fileId);
			context.getInputs().set("ItemType", "file");
			// Access set to open, next to the item's id and type.
			context.getInputs().set("Access", "open");
			new SharedLinkHandler().execute(context);

			for (DataRecord row : context.getResult().getRows()) {
				for (String name : row.getNames()) {
					System.out.println(name + " = " + row.get(name));
				}
			}
		}
	}
}
