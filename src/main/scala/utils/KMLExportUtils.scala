/*
 * Turns a sequence of KMLExport stations into a KML text document. getContent builds an empty DOM,
 * attaches the kml root and its Document node, then calls getSchema for the typed field
 * declarations and addFolder for the station content. addFolder uses getMarkers to create one
 * Style per distinct marker before addPlacemark writes each station. Every element is created from
 * the same Document instance and passed down, and the finished tree is serialized once at the end.
 */
package utils

import java.io._
import javax.xml.parsers.{DocumentBuilder, DocumentBuilderFactory}
import javax.xml.transform.dom.DOMSource
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.{OutputKeys, Transformer, TransformerFactory}

import domain.KMLExport
import fr.aquasys.rabbitmq.util.LogUtil
import org.apache.commons.lang3.StringUtils
import org.w3c.dom.{Document, Element}

object KMLExportUtils {

  def getContent(logUtil: LogUtil, stationList: Seq[KMLExport]): String = {
    val docFactory: DocumentBuilderFactory = DocumentBuilderFactory.newInstance
    val docBuilder: DocumentBuilder = docFactory.newDocumentBuilder
    val document: Document = docBuilder.newDocument

    // define root elements
    val kmlElement: Element = document.createElement("kml")
    // Declares the KML 2.2 namespace as a plain attribute on the root, so the serialized output
    // carries it.
    kmlElement.setAttribute("xmlns", "http://www.opengis.net/kml/2.2")
    document.appendChild(kmlElement)

    val rootElement: Element = document.createElement("Document")
    kmlElement.appendChild(rootElement)

    // create Schema element
    getSchema(document, rootElement)
    //create Folder element
    addFolder(document, rootElement, stationList)

    val transformerFactory: TransformerFactory = TransformerFactory.newInstance
    // A transformer with no stylesheet only copies the DOM; the properties below give UTF-8,
    // indented XML.
    val transformer: Transformer = transformerFactory.newTransformer
    transformer.setOutputProperty(OutputKeys.METHOD, "xml")
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8")
    transformer.setOutputProperty(OutputKeys.INDENT, "yes")
    val writer = new StringWriter()
    transformer.transform(new DOMSource(document), new StreamResult(writer))


    // If serialization produced nothing, an empty string is returned instead.
    if (StringUtils.isNotEmpty(writer.getBuffer.toString)) {
      return writer.getBuffer.toString
    }

    ""

  }

  /**
   * Deduplicates marker values and numbers them in first-seen order. For example, markers a.png,
   * b.png, a.png become a.png -> marker0 and b.png -> marker1, with two Style elements. The map
   * lets placemarks reference those styles.
   */
  def getMarkers(document: Document, stationList: Seq[KMLExport]): (Seq[Element], Map[String, String]) = {
    val markers = stationList.map(s => s.marker).distinct
    val mapMarkers: Map[String, String] = markers.zipWithIndex.map {case (marker, idx) => marker -> ("marker" + idx)}.toMap
    val styles:Seq[Element]  = markers.map(m => {
      val style: Element = document.createElement("Style")
      style.setAttribute("id", mapMarkers(m))

      val iconStyle: Element = document.createElement("IconStyle")
      val icon: Element = document.createElement("Icon")
      val href: Element = document.createElement("href")
      // The marker value itself is written as the icon href text.
      href.appendChild(document.createTextNode(m))
      icon.appendChild(href)
      iconStyle.appendChild(icon)

      style.appendChild(iconStyle)

      style
    })
    (styles, mapMarkers)
  }

  /**
   * The Schema id "export KML" must match the "#export KML" schemaUrl written in addPlacemark. One
   * SimpleField is declared per name from KMLExport.getAttributeNames.
   */
  def getSchema(document: Document, parentElement: Element): Unit = {
    val rootElement: Element = document.createElement("Schema")
    rootElement.setAttribute("name", "export KML")
    rootElement.setAttribute("id", "export KML")

    parentElement.appendChild(rootElement)

    KMLExport.getAttributeNames.foreach(name => {
      // Only X and Y are declared float and Projection int; every other field falls back to
      // string.
      val rowType = name match {
        case "X" => "float"
        case "Y" => "float"
        case "Projection" => "int"
        case _ => "string"
      }
      addElement(document, rootElement, "SimpleField", name, Some(rowType), None)
    })
  }

  /**
   * Creates an element with a name attribute and appends it to the parent. The type attribute and
   * the text content are added only when their Option is defined.
   */
  def addElement( document: Document, parentElement: Element, elementName: String, elementAttributeName: String, elementType: Option[String], elementContent: Option[String]) {
    val newElement: Element = document.createElement(elementName)
    newElement.setAttribute("name", elementAttributeName)
    if (elementType.isDefined ) newElement.setAttribute("type", elementType.get)

    if (elementContent.isDefined ) newElement.appendChild(document.createTextNode(elementContent.get))

    parentElement.appendChild(newElement)
  }

  /**
   * Children are added in this order: folder name, every Style, then one Placemark per station in
   * input order. The filled folder is attached last.
   */
  def addFolder(document: Document, parentElement: Element, stationList: Seq[KMLExport]) {
    val folderElement: Element = document.createElement("Folder")
    //add folder name
    val nameElement: Element = document.createElement("name")
    nameElement.appendChild(document.createTextNode("export KML"))
    folderElement.appendChild(nameElement)
    val (styles, mapMarkers): (Seq[Element],  Map[String, String]) = getMarkers(document, stationList)
    styles.foreach(s => folderElement.appendChild(s))
    //add Placemark
    stationList.foreach(station =>
      addPlacemark(document, folderElement, station, mapMarkers)
    )
    parentElement.appendChild(folderElement)
  }

  def addPlacemark(document: Document, parentElement: Element, station: KMLExport, mapMarkers: Map[String, String]) {
    val placemarkElement: Element = document.createElement("Placemark")
    val styleUrl: Element = document.createElement("styleUrl")
    // Map.apply would throw for an unknown marker. That cannot happen here, because mapMarkers is
    // built from the same station list.
    styleUrl.appendChild(document.createTextNode("#" + mapMarkers(station.marker)))
    placemarkElement.appendChild(styleUrl)

    val placemarkNameElement: Element = document.createElement("name")
    placemarkNameElement.appendChild(document.createTextNode(station.code))
    placemarkElement.appendChild(placemarkNameElement)

    val extendedDataElement: Element = document.createElement("ExtendedData")
    val schemaDataElement: Element = document.createElement("SchemaData")
    schemaDataElement.setAttribute("schemaUrl", "#export KML")
    // Each name/value pair from getValues becomes a SimpleData entry with the value as its text.
    station.getValues.foreach {case (name, value) => addElement(document, schemaDataElement, "SimpleData", name, None, Some(value))}
    extendedDataElement.appendChild(schemaDataElement)

    placemarkElement.appendChild(extendedDataElement)

    val pointElement: Element = document.createElement("Point")
    val coordinatesElement: Element = document.createElement("coordinates")
    // Coordinates are written as "x,y" with no altitude; x = 1.5 and y = 47.2 give "1.5,47.2".
    coordinatesElement.appendChild(document.createTextNode(station.x.toString + "," + station.y.toString))
    pointElement.appendChild(coordinatesElement)
    placemarkElement.appendChild(pointElement)

    parentElement.appendChild(placemarkElement)
  }
}
